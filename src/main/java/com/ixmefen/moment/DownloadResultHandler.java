/*
 * Handles a download request for a VideoMedia. It reports the DOWNLOAD method, and when the
 * response is a LocalImagePath it stores that path on the media as its video path.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.LocalImagePath;

class DownloadResultHandler extends UpdateRequest
{

  final VideoMedia downloader;

  DownloadResultHandler(VideoMedia media, ApiRequest request)
  {
    super(media, request);
    downloader = media;
  }

  @Override
  public HttpMethod getType()
  {
    return HttpMethod.DOWNLOAD;
  }

  @Override
  public void applyResponse(ApiResponse response)
  {
    try
    {
      // A response of any other type is printed and ignored, which leaves the video path
      // unchanged.
      LocalImagePath image = (LocalImagePath) response;
      downloader.setVideoPath(image.getPath());
    }
    catch (ClassCastException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onFinishedAtUIThread()
  {
    super.onFinishedAtUIThread();
  }

}
