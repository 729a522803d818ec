/*
 * Enumerates the storage categories, each carrying the subdirectory suffix that
 * FileCache.buildPath appends below a root.
 */
package com.ixmefen.app2;

public enum CacheType
{

  IMAGE("images/"),     // 图片
  VIDEO("videos/"),     // 视频文件
  OBJECT("objects/"),   // 普通对象
  TEMP("temp/");        // 临时文件目录

  private String path;

  CacheType(String path)
  {
    this.path = path;
  }

  public String getPath()
  {
    return path;
  }

}
