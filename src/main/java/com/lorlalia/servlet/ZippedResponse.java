package com.lorlalia.servlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes one page body, gzipped when the client accepts gzip and plain text otherwise.
 */
public class ZippedResponse {

  /**
   * Writes the HTML response back to the browser, compressing it with gzip
   * when the client accepts that encoding.
   *
   * @param p_request servlet request
   * @param p_response servlet response
   * @param p_phaseDesc descriptive string corresponding to the current phase
   *   of the form/show template
   * @throws IOException for I/O error
   * @throws ServletException for Servlet error
   */
  public void writeServletResponse(final HttpServletRequest p_request,
                                   final HttpServletResponse p_response,
                                   final String p_phaseDesc)
    throws IOException, ServletException
  {
    // The body is encoded as UTF-8 only for the gzip branch. A null description gives an empty
    // body.
    byte[] responseBytesUTF8 = p_phaseDesc == null ? new byte[0]
                                                   : p_phaseDesc.getBytes("utf8");

    if (isGzipEncodingAcceptedByClient(p_request))
    {

      // The header is set before any output, so it goes out with the body.
      p_response.setHeader("Content-Encoding", "gzip");
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      GZIPOutputStream gz = new GZIPOutputStream(bos);
      gz.write(responseBytesUTF8);

      // Close the GZIP stream:
      gz.close();

      // The gzip stream is closed before the bytes are taken, because close() writes the gzip
      // trailer; reading earlier would give a truncated stream.
      byte[] b = bos.toByteArray();
      // The length is the compressed size, not the length of the text.
      p_response.setContentLength(b.length);

      // Write to the servlet output stream:
      ServletOutputStream sout = p_response.getOutputStream();
      sout.write(b);
      sout.close();
    }//if
    else
    {
      // The plain branch uses the writer's character encoding rather than the UTF-8 bytes above,
      // and println adds a line terminator.
      PrintWriter out = p_response.getWriter();
      if (p_phaseDesc != null) out.println(p_phaseDesc);
      out.flush();
      out.close();
    }//else
  }//writeServletResponse

  /**
   * Checks to see if the client supports gzip compression, based on the
   * request's Accept-Encoding header containing "gzip" or "*".
   *
   * @param p_request HTTP servlet request
   * @return boolean true if gzip compression is supported by the client browser
   */
  private boolean isGzipEncodingAcceptedByClient(final HttpServletRequest p_request)
  {
    boolean result = false;
    if (p_request != null)
    {
      final String acceptedEncodings = p_request.getHeader("Accept-Encoding");

      // This is a plain substring test. For example, "deflate, gzip" matches and "identity" does
      // not.
      result =  (acceptedEncodings != null) &&
         ( (acceptedEncodings.indexOf("gzip") >= 0) || (acceptedEncodings.indexOf("*") >= 0) );


    }//if
    return result;
  }//isGzipEncodingAcceptedByClient

}//ZippedResponse
