/*
 * Callback that hands a list of MediaData items to its implementer.
 */
package com.syrifen.liblibrary.utils.media;

import java.util.List;

public interface LocalMediaCallback {
    void onLocalMediaCallback(List<MediaData> data);
}
