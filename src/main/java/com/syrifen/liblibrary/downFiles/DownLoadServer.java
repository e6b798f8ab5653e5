/*
 * Retrofit service that GETs an absolute URL as a streamed ResponseBody, so a large download is
 * not buffered whole in memory.
 */
package com.syrifen.liblibrary.downFiles;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownLoadServer {
    /**
     * 下载图片
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadPicture(@Url String url);
}
