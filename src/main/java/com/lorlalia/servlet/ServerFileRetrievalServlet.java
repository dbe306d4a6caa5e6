package com.lorlalia.servlet;

import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Streams a file whose path is stored in a session attribute. The request carries only the
 * attribute's name, together with the content type and optional flags.
 */
public class ServerFileRetrievalServlet extends HttpServlet
{

  private static final String m_REQUEST_PARAM_SERVER_FILE_PATH_SESSION_ATTR_NAME =
    "serverFilePathSessionAttrName";

  private static final String m_REQUEST_PARAM_CONTENT_TYPE =
      "contentType";

  private static final String m_REQUEST_PARAM_DEFAULT_DOWNLOAD_FILENAME =
    "defaultDownloadFilename";

  private static final String m_REQUEST_PARAM_PRINT_PDF_FLAG =
    "printPdfFlag";

  /**
   * Initialise (just call the superclass implementation)
   * @throws ServletException
   */
  public void init()
    throws ServletException
  {
    super.init();
  }

  /**
   * doGet() just invokes doPost()
   * @param p_request servlet request
   * @param p_response servlet response
   * @throws ServletException for generic servlet error
   * @throws IOException for I/O error
   */
  protected void doGet(final HttpServletRequest p_request,
    final HttpServletResponse p_response)
    throws ServletException, IOException
  {
    doPost(p_request, p_response);
  }

  /**
   * doPost() writes a file previously stored on disk to the HTTP servlet response
   * output stream.  The MIME type of the file is set from the request; this
   * is the 'content type' MIME header.  Also, an attachment header may be written
   * in response to the request, which causes a 'File Download' box to pop up
   * on many browsers, and does not replace the existing page.
   * The optional download file name may be used to provide a default file
   * name on the 'File Download' box.
   *
   * @param p_request  servlet request
   * @param p_response servlet response
   * @throws ServletException for generic servlet error
   * @throws IOException for I/O error
   */
  protected void doPost (final HttpServletRequest p_request,
                         final HttpServletResponse p_response)
    throws ServletException, IOException
  {
    String serverFilePath = null;
    final HttpSession session = getMandatorySession(p_request);
    final String serverFilePathSessionAttrName = getMandatoryRequestParam(
      m_REQUEST_PARAM_SERVER_FILE_PATH_SESSION_ATTR_NAME, p_request);

    // The cast assumes the attribute holds a String; any other type raises ClassCastException.
    serverFilePath = (String) getMandatorySessionAttr(serverFilePathSessionAttrName,
      session);
    final File serverFile = new File(serverFilePath);
    // canRead() is also false for a missing path, so exists() only chooses which message is shown.
    if (!serverFile.canRead())
    {
      throw new ServletException("File: " + serverFilePath + " " +
        (serverFile.exists()?" is unreadable":"does not exist"));
    }
    else if (!serverFile.isFile())
    {
      throw new ServletException("Path: " + serverFilePath +
        " does not refer to a file");
    }

    final String contentType = getMandatoryRequestParam(
      m_REQUEST_PARAM_CONTENT_TYPE, p_request);
    final String defaultDownloadFilename = p_request.getParameter(
      m_REQUEST_PARAM_DEFAULT_DOWNLOAD_FILENAME);
    final String printPdfFlag = p_request.getParameter(
      m_REQUEST_PARAM_PRINT_PDF_FLAG);
    p_response.setContentType(contentType);
    // The Content-Disposition header is set only when no print flag is given and a filename is
    // supplied.
    if (printPdfFlag == null && defaultDownloadFilename != null)
    {
      p_response.setHeader("Content-Disposition","attachment;filename=" +
        defaultDownloadFilename);
    }

    // When the print flag is given, rewrite the file with a print-dialog open action

    if (printPdfFlag != null)
    {
      FileOutputStream fos = null;
      try
      {
        // The whole file is read into memory first because the next line reopens the same path for
        // writing, which truncates it.
        PdfReader reader = new PdfReader(Files.readAllBytes(serverFile.toPath()));
        fos = new FileOutputStream(serverFilePath);
        PdfStamper stamper = new PdfStamper(reader,fos);
        PdfAction action = new PdfAction(PdfAction.PRINTDIALOG);
        stamper.getWriter().setOpenAction(action);
        stamper.close();
        fos.flush();
        fos.close();
      }
      catch (Exception e)
      {
        // A failed stamp is only logged, and the response still goes on with the file as it is at
        // that point.
        sysout("unable to print the document" + e);
      }
      finally
      {
        // This runs after the close in the try as well; closing a FileOutputStream a second time
        // has no further effect.
        if (fos != null) fos.close();
      }
    }//if

    // Prepare response contents

    final long numBytes = serverFile.length();
    // The length is read after any stamping, so it matches the bytes actually sent.
    p_response.addHeader("Content-Length", Long.toString(numBytes));
    p_response.addHeader("Cache-Control", "no-store, no-cache");
    p_response.addHeader("Pragma", "no-cache");

    // The buffer is sized to the whole file, capped at Integer.MAX_VALUE. An empty file gives a
    // zero-length buffer, and read() then returns 0, so the loop below ends at once.
    final int bufferSize = (int) Math.min(Integer.MAX_VALUE,numBytes);
    final byte[] buffer = new byte[bufferSize];

    final FileInputStream is = new FileInputStream(serverFilePath);
    final ServletOutputStream outputStream = p_response.getOutputStream();
    int len;

    // echo file to servlet response

    try
    {
      // The loop ends on 0 as well as on -1 (end of stream).
      while ((len = is.read(buffer)) > 0)
      {
        outputStream.write(buffer, 0, len);
      }//while
    }
    finally
    {
      is.close();
    }//try

    // Finish up

    outputStream.flush();
    // Closing commits the response, so nothing can be written to it after this.
    outputStream.close();

    if(serverFile != null)
    {

      try
      {
        // The file is removed once it has been served, so each stored path can be fetched only
        // once. A failed delete returns false and leaves the file in place; the catch sees only
        // thrown exceptions.
        serverFile.delete();
      }
      catch(Exception e)
      {
        e.printStackTrace();
        sysout("...File is not deleted sucessfully");
      }
    }//if

  }//doPost

  private static HttpSession getMandatorySession(
    final HttpServletRequest p_request)
    throws ServletException
  {
    // Passing false means this servlet never creates a session, so the path can only come from a
    // session that already exists.
    final HttpSession result = p_request.getSession(false);
    if (result == null)
    {
      throw new ServletException("There was no pre-existing session "+
        "associated with this request.");
    }
    return result;
  }//getMandatorySession

  private static String getMandatoryRequestParam(
    final String p_paramName,
    final HttpServletRequest p_request)
    throws ServletException
  {
    // An empty value passes; only an absent parameter fails.
    final String result = p_request.getParameter(p_paramName);
    if (result == null)
    {
      throw new ServletException("Missing request attribute: " + p_paramName);
    }
    return result;
  }//getMandatoryRequestParam

  private static Object getMandatorySessionAttr(
    final String p_attrName,
    final HttpSession p_session)
    throws ServletException
  {
    // A null session is treated the same as a missing attribute.
    final Object result = (p_session == null) ? null : p_session.getAttribute(
        p_attrName);
    if (result == null)
    {
      throw new ServletException("Session attribute: " + p_attrName + " not found.");
    }
    return result;
  }//getMandatorySessionAttr

  private static void sysout(final String p_msg)
  {
    System.out.println("ServerFileRetrievalServlet: " + p_msg);
  }//sysout

}//ServerFileRetrievalServlet
