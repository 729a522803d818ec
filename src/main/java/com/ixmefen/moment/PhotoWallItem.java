package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.PhotoInfo;
import com.ixmefen.utility.Date;

/** 
 * Model of a moment
 */
public class PhotoWallItem {
    public long momentID;
    
    public PushFrame media;  // photo, video
    public long ownerId;
    
    public Date createdDate;
    
    public int width, height;
 
    
    /**
	 * Builds the model from the given photo info; the media is looked up
	 * first and otherwise created from the spec marker in the last data byte.
	 */
	public PhotoWallItem( PhotoInfo photoInfo) {
		  
		  momentID = photoInfo.momentID;
		  width = photoInfo.width;
		  height = photoInfo.height;
		  ownerId = photoInfo.fileSize;
		  createdDate = new Date(photoInfo.createAt);
		  // Null or empty data leaves media null.
		  if (photoInfo.data != null && photoInfo.data.length > 0) {
			  media = AppComponents.getInstance().getByteKeyCache().getItem(photoInfo.data);

			  if (media == null) {
				  FileSpec spec = null;
				  // The last data byte selects the spec. If several specs share a marker, the last
				  // match wins. An unknown marker leaves media null.
				  byte marker = photoInfo.data[photoInfo.data.length - 1];
				  for (FileSpec value : FileSpec.values()) {
					  if (value.code == marker) {
						  spec = value;
					  }
				  }
				  
				  if (spec != null) {
					  switch (spec) {
					  case IMAGE_SQUARE:
					  case IMAGE_WIDTH_BIGGER:
					  case IMAGE_WIDTH_SMALLER:
						media = new CachedImage(photoInfo.data);

						break;
					  // GIF specs are handled as CachedImage, the same as still images.
					  case GIF_SQUARE:
					  case GIF_WIDTH_BIGGER:
					  case GIF_WIDTH_SMALLER:
						  media = new CachedImage(photoInfo.data);
						  break;
					  case VIDEO_SQUARE:
					  case VIDEO_WIDTH_BIGGER:
					  case VIDEO_WIDTH_SMALLER:
						media = new VideoMedia(photoInfo.data);
						break;
					  default:
						  break;
					  }
				  }
			  }
		  }
	}	

    
}
