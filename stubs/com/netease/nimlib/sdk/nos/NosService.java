// Stand-in for the NIM SDK's file storage service (see README).
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;

import java.io.File;

public interface NosService {
    InvocationFuture<String> upload(File file, String mimeType);

    InvocationFuture<String> uploadAtScene(File file, String mimeType, String sceneKey);

    InvocationFuture<String> uploadEnableForce(File file, String mimeType, String sceneKey, boolean enableForce);

    InvocationFuture<Void> download(String url, NosThumbParam thumbParam, String path);

    String convertDownloadUrlToCDNUrl(String url);

    InvocationFuture<String> getOriginUrlFromShortUrl(String shortUrl);
}
