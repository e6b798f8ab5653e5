/*
 * Callback that hands a list of BucketBean items to its implementer.
 */
package com.syrifen.liblibrary.utils.media;

import java.util.List;

public interface LocalMediaCallback2 {
    void onLocalMediaCallback(List<BucketBean> data);
}
