package com.lorlalia.servlet;

import com.acquire.intelligentforms.FormContext;
import com.acquire.intelligentforms.presentation.ServletController;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * ServletControllerHooks is an implementation of a ServletController class.
 * Its is useful if different hook methods have to be executed at runtime and based on result
 * perform some action.
 *
 * <p>To configure Tomcat to use ServletControllerHooks, simply edit the file
 * /WEB-INF/web.xml as follows:
 * <pre>
 * &lt;servlet&gt;
 *   &lt;servlet-name&gt;ServletControllerHooks&lt;/servlet-name&gt;
 *   &lt;servlet-class&gt;com.lorlalia.servlet.ServletControllerHooks&lt;/servlet-class&gt;
 *   &lt;load-on-startup&gt;1&lt;/load-on-startup&gt;
 * &lt;/servlet&gt;
 * </pre>
 * </p>
 */
public class ServletControllerHooks extends ServletController
{


  private static final long serialVersionUID = 1L;

  /**
   * The name of the controller servlet's session attribute that should be set
   * to the absolute path of the session's temporary directory.
   */
  static final String SESSION_ATTR_SESSION_TEMP_DIR = "SESSION_TEMP_DIR";
  static final String CLASS_NAME = ServletControllerHooks.class.getName();
  static final String VERSION = "V2.0";

  /**
   * If request.getSession() exists and matches m_sessionAttrNameFormSession, it is assumed to
   * be the FormSession that is set up for the controller web application.
   */
  private String m_sessionAttrNameFormSession;
  private FormContext m_formContext;

  /**
   * Initialise the servlet controller, with form context & controller properties
   * @param p_servletConfig a ServletConfig instance; this cannot be null
   * @throws javax.servlet.ServletException for servlet error
   */
  public void init(final ServletConfig p_servletConfig)
    throws ServletException
  {
    // The superclass is initialised first, before the session temp directory root is prepared.
    super.init(p_servletConfig);

    int debugLevel = 0;
    // The debug level stays 0 without a form context, and the version line is printed only at
    // level 4 or above.
    if (m_formContext != null)
    {
      debugLevel = m_formContext.getRunTimeParameters().getDebugLevel();

      if (debugLevel >= 4)
      {
        System.out.println(CLASS_NAME + ".init() version " + VERSION);
      }
    }

    // set up the servlet's temporary directory (we'll later set up the session temp directories as required)
    TmpDirectoryManager.init(p_servletConfig, m_formContext, m_sessionAttrNameFormSession);
  }//init

  /**
   * Logic to handle the outcome of the GET request.
   * A GET request invalidates the current session and returns.
   * @param p_request servlet request
   * @param p_response servlet response
   * @throws IOException for I/O error
   * @throws ServletException for servlet error
   */
  public void doGetImpl(final HttpServletRequest p_request,
                        final HttpServletResponse p_response)
    throws IOException, ServletException
  {
    // getSession() creates a session when none exists. A GET with no session therefore gets a new
    // one that is invalidated at once.
    final HttpSession session = p_request.getSession();
    final String method = p_request.getMethod();

    // Only GET invalidates, and the comparison ignores case. For any other method this returns
    // without writing anything.
    if (session != null && method.toLowerCase().equals("get"))
    {
      session.invalidate();
      return;
    }//if

  }//doGetImpl

  /**
   *  boolean isMSIE() checks to see whether the browser is Microsoft IE
   */
  boolean isMSIE(final HttpServletRequest p_request)
  {
    // Any User-Agent that contains "MSIE" matches. A missing header gives false.
    final String hdr = p_request.getHeader("User-Agent");

    if (hdr != null && hdr.indexOf("MSIE") >= 0)
    {
      return true;
    }
    return false;

  }//isMSIE

  /**
   * doPostImpl() services HTTP POST requests.  It adds security headers, records the
   * session's temporary directory path and then invokes the superclass implementation.
   * @param p_request servlet request
   * @param p_response servlet response
   * @throws IOException for I/O error
   * @throws ServletException for servlet error
   */
  public void doPostImpl(final HttpServletRequest p_request,
                         final HttpServletResponse p_response)
    throws IOException, ServletException
  {
    // No session is created here. Without one, no temp directory attribute is set, but the
    // superclass still handles the request.
    final HttpSession session = p_request.getSession(false);

    // These headers are added before the superclass writes anything, so they go out before the
    // response is committed.
    p_response.addHeader("X-FRAME-OPTIONS", "DENY");
    p_response.addHeader("X-Content-Type-Options", "nosniff");

    if (session != null)
    {
      // We're about to write to disk; might as well try to do this in some
      // directory that we can maintain control over.
      // Thus, set up this session's temporary directory path
      final String sessionTempDirPath = TmpDirectoryManager.genSessionTempDirPathFor(session);
      // Only the path is stored here; the directory itself is made when the session is created.
      // For example, root /tmp/sessions and session id ABC give /tmp/sessions/ABC.
      session.setAttribute(SESSION_ATTR_SESSION_TEMP_DIR, sessionTempDirPath);
    }//if

    super.doPostImpl(p_request, p_response);
  }//doPostImpl

  /**
   * Writes the HTML response back to the browser
   * Needed for compression of the html output.
   * @param p_request servlet request
   * @param p_response servlet response
   * @param p_phaseDesc descriptive string corresponding to the current phase
   * of the form/show template
   * @throws IOException for I/O error
   * @throws ServletException for Servlet error
   */
  protected void writeServletResponse(final HttpServletRequest p_request,
                                      final HttpServletResponse p_response,
                                      final String p_phaseDesc)
    throws IOException, ServletException
  {
    // Every page goes through ZippedResponse, which gzips the output when the client accepts it.
    new ZippedResponse().writeServletResponse(p_request,p_response,p_phaseDesc);
  }//writeServletResponse

}//ServletControllerHooks
