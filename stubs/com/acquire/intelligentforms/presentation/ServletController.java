package com.acquire.intelligentforms.presentation;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the forms engine's controller servlet (the engine itself is not part of this
 * project). It keeps the user's session, builds a small HTML page listing the posted fields,
 * saves that page in the session's temporary directory when one is named, and hands the page
 * to writeServletResponse().
 */
public class ServletController extends HttpServlet
{

  private static final long serialVersionUID = 1L;

  /** Session attribute, set by the hooks, naming the session's temporary directory. */
  private static final String SESSION_ATTR_SESSION_TEMP_DIR = "SESSION_TEMP_DIR";

  /** Session attribute that receives the path of the saved page file. */
  public static final String SESSION_ATTR_PAGE_FILE = "FORM_PAGE_FILE";

  protected void doGet(final HttpServletRequest p_request,
                       final HttpServletResponse p_response)
    throws ServletException, IOException
  {
    doGetImpl(p_request, p_response);
  }//doGet

  protected void doPost(final HttpServletRequest p_request,
                        final HttpServletResponse p_response)
    throws ServletException, IOException
  {
    doPostImpl(p_request, p_response);
  }//doPost

  /**
   * Services a GET request as a POST.
   * @param p_request servlet request
   * @param p_response servlet response
   * @throws IOException for I/O error
   * @throws ServletException for servlet error
   */
  public void doGetImpl(final HttpServletRequest p_request,
                        final HttpServletResponse p_response)
    throws IOException, ServletException
  {
    doPostImpl(p_request, p_response);
  }//doGetImpl

  /**
   * Builds the page for the posted fields, saves it in the session's temporary directory
   * if there is one and writes it to the response.
   * @param p_request servlet request
   * @param p_response servlet response
   * @throws IOException for I/O error
   * @throws ServletException for servlet error
   */
  public void doPostImpl(final HttpServletRequest p_request,
                         final HttpServletResponse p_response)
    throws IOException, ServletException
  {
    final HttpSession session = p_request.getSession();
    final StringBuilder page = new StringBuilder("<html><body><dl>\n");
    for (Enumeration<String> names = p_request.getParameterNames(); names.hasMoreElements();)
    {
      final String name = names.nextElement();
      page.append("<dt>").append(escape(name)).append("</dt><dd>")
        .append(escape(p_request.getParameter(name))).append("</dd>\n");
    }//for
    page.append("</dl></body></html>");

    final String tempDirPath = (String) session.getAttribute(SESSION_ATTR_SESSION_TEMP_DIR);
    if (tempDirPath != null && new File(tempDirPath).isDirectory())
    {
      final File pageFile = new File(tempDirPath, "page.html");
      Files.write(pageFile.toPath(), page.toString().getBytes(StandardCharsets.UTF_8));
      session.setAttribute(SESSION_ATTR_PAGE_FILE, pageFile.getPath());
    }//if

    p_response.setContentType("text/html;charset=UTF-8");
    writeServletResponse(p_request, p_response, page.toString());
  }//doPostImpl

  /**
   * Writes the page to the response.
   * @param p_request servlet request
   * @param p_response servlet response
   * @param p_phaseDesc the page
   * @throws IOException for I/O error
   * @throws ServletException for servlet error
   */
  protected void writeServletResponse(final HttpServletRequest p_request,
                                      final HttpServletResponse p_response,
                                      final String p_phaseDesc)
    throws IOException, ServletException
  {
    p_response.getWriter().print(p_phaseDesc);
  }//writeServletResponse

  private static String escape(final String p_text)
  {
    return p_text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
      .replace("\"", "&quot;");
  }//escape

}//ServletController
