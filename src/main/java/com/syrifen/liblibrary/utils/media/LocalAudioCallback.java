/*
 * Receives the MusicInfo list that AudioUtils.getAllAudio builds and posts.
 */
package com.syrifen.liblibrary.utils.media;

import java.util.List;

public interface LocalAudioCallback {
    void onLocalAudioCallback(List<MusicInfo> data);
}
