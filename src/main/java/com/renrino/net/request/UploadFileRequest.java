/*
 * Targets the fileUpload endpoint. Unlike the other requests, it adds folderType, userId and the
 * File as three separate parameters instead of one JSON "text" value.
 */
package com.renrino.net.request;

import com.renrino.net.Request;

import java.io.File;

public class UploadFileRequest extends Request{

	public UploadFileRequest(String folderType, String userId, File file) {
		super("http://www.app-host.example/app_interface/app/fileUpload.do");

		addParameter("folderType", folderType);
		addParameter("userId", userId);
		addParameter("files", file);
	}

}
