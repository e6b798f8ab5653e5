/*
 * Downloads a URL into a local file through OkHttp's asynchronous calls and reports the outcome
 * through one of two callback interfaces. down and down2 share the same path: build the request,
 * enqueue it, and on a successful response truncate the target file and stream the body into it in
 * 4 KB chunks, reporting a percentage after each chunk. If anything fails, the partial file is
 * deleted and the error callback fires. down keeps its call in a field so cancel() or a later down
 * can stop it, while down2 passes a caller tag back in every callback and never stores its call.
 * OkHttp runs the enqueued callbacks on its own worker threads, not on the caller's thread.
 */
package com.syrifen.liblibrary.downFiles;

import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 底层下载依赖 okhttp
 */

public class OkDownLoad
{
    /**
     * One client, built in the constructor, serves every request from this object.
     */
    private OkHttpClient m_httpClient = null;

    /**
     * The last call enqueued by down; down2 never sets it, so cancel() cannot reach its downloads.
     */
    private Call call;

    public OkDownLoad()
    {
        m_httpClient = new OkHttpClient();
    }

    /**
     * If the URL cannot be parsed, downErre runs at once on the caller's thread and nothing is
     * enqueued.
     */
    public void down(String url, final String desFileUrl, final OkDownCallback okDownCallback)
    {
        Request request;
        // Request.Builder.url throws IllegalArgumentException for a malformed or non-http(s) URL,
        // which ends in the early return below.
        try
        {
            request = new Request.Builder().url(url).build();
        } catch (Exception e)
        {
            if (okDownCallback != null)
            {
                okDownCallback.downErre();
            }
            return;
        }

        // Stops the previous down before its field entry is replaced, so one instance runs at most
        // one down at a time. The stopped call ends in its own failure path, which deletes that
        // call's file.
        cancel();
        call = m_httpClient.newCall(request);
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // On a network failure or cancellation, whatever sits at the destination path is
                // removed.
                File file = new File(desFileUrl);
                if (file.exists())
                    file.delete();
                if (okDownCallback != null)
                    okDownCallback.downErre();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // Only 2xx status codes count as success; any other status skips writing the file.
                if (response.isSuccessful())
                {
                    File file = new File(desFileUrl);
                    // Creates the parent directories first so that RandomAccessFile can create the
                    // file itself.
                    FileUtils.createParentFile(file.getAbsolutePath());
                    RandomAccessFile raf = null;
                    InputStream is = null;
                    long contentLength = 0;
                    byte[] buffer = new byte[1024 * 4];
                    int len = 0;
                    int sum = 0;
                    try
                    {
                        raf = new RandomAccessFile(file, "rw");
                        // Drops the bytes of an older, longer file at this path.
                        raf.setLength(0);
                        contentLength = response.body().contentLength();
                        is = response.body().byteStream();
                        while ((len = is.read(buffer)) != -1)
                        {
                            sum += len;
                            raf.write(buffer, 0, len);
                            // sum * 100L is done in long so the product cannot overflow int; for
                            // example, 2048 bytes of 8192 gives 204800 / 8192 = 25. Because
                            // progress is reported once per chunk, the same percentage can repeat.
                            int progress = (int) (sum * 100L / contentLength);
                            if (okDownCallback != null)
                            {
                                okDownCallback.downProgress(progress);
                            }
                        }
                        // Streams and the file are closed before downSuccess, so the receiver gets
                        // a fully written file.
                        is.close();
                        response.body().close();
                        raf.close();
                        if (okDownCallback != null)
                            okDownCallback.downSuccess(desFileUrl);
                    } catch (final FileNotFoundException e)
                    {
                        if (file.exists())
                            file.delete();
                        e.printStackTrace();
                        if (okDownCallback != null)
                            okDownCallback.downErre();
                    } catch (IOException e)
                    {
                        if (file.exists())
                            file.delete();
                        e.printStackTrace();
                        if (okDownCallback != null)
                            okDownCallback.downErre();
                    } finally
                    {
                        // Runs on every branch to release the body, stream and file handle
                        // whichever step stopped the download.
                        try
                        {
                            response.body().close();
                            if (is != null)
                                is.close();
                            if (raf != null)
                                raf.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                            if (okDownCallback != null)
                                okDownCallback.downErre();
                        }
                    }
                } else
                {
                    LogUtils.d("服务器端错误");
                    if (okDownCallback != null)
                        okDownCallback.downErre();
                }
            }
        });
    }

    /**
     * Same download flow as down, but it adds downStart, passes tag to every callback, and neither
     * cancels nor stores the call, so several of these can run at once.
     */
    public void down2(String url, final String desFileUrl,final String tag, final OkDownCallback2 okDownCallback)
    {
        Request request;
        try
        {
            request = new Request.Builder().url(url).build();
        } catch (Exception e)
        {
            if (okDownCallback != null)
            {
                okDownCallback.downErre(tag);
            }
            return;
        }
        // downStart is called synchronously and only after the request builds, so a bad URL
        // produces downErre without downStart.
        if (okDownCallback != null)
        {
            okDownCallback.downStart(tag);
        }
        m_httpClient.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                File file = new File(desFileUrl);
                if (file.exists())
                    file.delete();
                if (okDownCallback != null)
                    okDownCallback.downErre(tag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if (response.isSuccessful())
                {
                    File file = new File(desFileUrl);
                    FileUtils.createParentFile(file.getAbsolutePath());
                    RandomAccessFile raf = null;
                    InputStream is = null;
                    long contentLength = 0;
                    byte[] buffer = new byte[1024 * 4];
                    int len = 0;
                    int sum = 0;
                    try
                    {
                        raf = new RandomAccessFile(file, "rw");
                        // Drops the bytes of an older, longer file at this path.
                        raf.setLength(0);
                        contentLength = response.body().contentLength();
                        is = response.body().byteStream();
                        while ((len = is.read(buffer)) != -1)
                        {
                            sum += len;
                            raf.write(buffer, 0, len);
                            int progress = (int) (sum * 100L / contentLength);
                            if (okDownCallback != null)
                            {
                                okDownCallback.downProgress(progress,tag);
                            }
                        }
                        is.close();
                        response.body().close();
                        raf.close();
                        if (okDownCallback != null)
                            okDownCallback.downSuccess(desFileUrl,tag);
                    } catch (final FileNotFoundException e)
                    {
                        if (file.exists())
                            file.delete();
                        e.printStackTrace();
                        if (okDownCallback != null)
                            okDownCallback.downErre(tag);
                    } catch (IOException e)
                    {
                        if (file.exists())
                            file.delete();
                        e.printStackTrace();
                        if (okDownCallback != null)
                            okDownCallback.downErre(tag);
                    } finally
                    {
                        try
                        {
                            response.body().close();
                            if (is != null)
                                is.close();
                            if (raf != null)
                                raf.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                            if (okDownCallback != null)
                                okDownCallback.downErre(tag);
                        }
                    }
                } else
                {
                    if (okDownCallback != null)
                        okDownCallback.downErre(tag);
                    LogUtils.d("服务器端错误");
                }
            }
        });
    }

    /**
     * Does nothing when down has never run or its call is already cancelled.
     */
    public void cancel()
    {
        if (call != null && !call.isCanceled())
            call.cancel();
    }


    /**
     * Tagged callbacks used by down2; they are invoked on OkHttp worker threads, except downStart
     * and an early downErre, which run on the caller's thread.
     */
    public interface OkDownCallback2
    {
        void downSuccess(String desFileUrl,String tag);

        void downErre(String tag);

        void downProgress(int progress,String tag);

        void downStart(String tag);
    }


    /**
     * Untagged callbacks used by down; all except an early downErre run on OkHttp worker threads.
     */
    public interface OkDownCallback
    {
        void downSuccess(String desFileUrl);

        void downErre();

        void downProgress(int progress);
    }

}
