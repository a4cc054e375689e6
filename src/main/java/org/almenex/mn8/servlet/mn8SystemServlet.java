/*
 * Serves the translated path of one request as a static file; mn8Runner uses it for paths mapped
 * to _SYSTEM_. serve checks that the path is an existing regular file, sets the content type and
 * length, and copies the file to the response. Directories get 403 and missing paths 404. A
 * request with no translated path gets no response from it.
 */
package org.almenex.mn8.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.FileTypeMap;
import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class mn8SystemServlet {

    private HttpServletRequest _request;

    private HttpServletResponse _response;

    private ServletConfig _config;


    public void serve() throws IOException {
        try {
            if (_request.getPathTranslated() != null) {

                File path = new File(_request.getPathTranslated());

                if (path.exists() && path.isFile()) {//allow nothing except files to be delivered, no cgi support in here...
					// The container's mime mapping wins, with the JavaBeans Activation default map
					// as fallback; when both return null, no content type is set.
					String mimeType = _config.getServletContext().getMimeType(path.getAbsolutePath());
					if(mimeType==null){
						mimeType = FileTypeMap.getDefaultFileTypeMap().getContentType(path);
					}
					if(mimeType!=null){
						_response.setContentType(mimeType);
					}
                    // Content length is the file size cast to int, set before any byte is written.
                    _response.setContentLength((int)path.length());

                    OutputStream os = null;
                    InputStream is = null;

                    try {

                        os = _response.getOutputStream();
                        is = new FileInputStream(path);

                        // Copies one byte at a time for as long as the stream reports bytes
                        // available.
                        while (is.available() > 0) {
                            os.write(is.read());
                        }
                    } catch (SecurityException sex) {
                        // A SecurityException from opening the file gives 403; an IOException
                        // while reading or writing gives 500.
                        _response.sendError(HttpServletResponse.SC_FORBIDDEN, sex.getMessage());
                    } catch (IOException ex) {
                        _response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
                    } finally {
                        // Both streams are closed whether copying succeeded or failed, the file
                        // even when flushing or closing the response fails.
                        try {
                            if (os != null) {
                                os.flush();
                                os.close();
                            }
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                        }
                    }
                } else {
                    if (path.exists() && path.isDirectory()) {
                        _response.sendError(HttpServletResponse.SC_FORBIDDEN, "Directory listing forbidden on this server.");
                    } else {
                        _response.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested URL was not found on this server.");
                    }
                }
            }
        } catch (Exception rex) {
            // Any exception left over from the steps above ends as a 500 with its message.
            _response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, rex.getMessage());
        }
    }

    public mn8SystemServlet(ServletConfig config, HttpServletRequest request, HttpServletResponse response) {
        _request = request;
        _response = response;
        _config = config;
    }
}
