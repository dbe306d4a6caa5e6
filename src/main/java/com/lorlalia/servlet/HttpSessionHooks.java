package com.lorlalia.servlet;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * HttpSessionHooks is HttpSessionListener that creates a temporary directory when a session starts,
 * and destroys the temporary directory when a session ends.
 *
 * <p>To configure Tomcat to use HttpSessionListener,  edit the file /WEB-INF/web.xml as follows:
 * <pre>
 * &lt;!-- HttpSessionHooks injects hooks to automatically clean up on session termination --&gt;
 * &lt;listener&gt;
 *     &lt;listener-class&gt;com.lorlalia.servlet.HttpSessionHooks&lt;/listener-class&gt;
 * &lt;/listener&gt;
 * </pre>
 * </p>
 *
 * <p>This keeps a disk space tidy and available by cleaning up under a temporary directory
 * as sessions are created and dropped.
 * </p>
 */
public class HttpSessionHooks implements HttpSessionListener
{

  /** table of TmpDirectoryManager instances, keyed by HttpSession id. */
  private static Hashtable m_TMP_DIRECTORY_MANAGERS_BY_SESSION_ID = new Hashtable();

  /**
   * Event notification that a session has been created.
   */
   public void sessionCreated(HttpSessionEvent p_event)
   {
     // A null event or a null session is ignored rather than raising, so the container's listener
     // call never fails here.
     HttpSession session = (p_event == null) ? null : p_event.getSession();
     if (session != null)
     {
       // Constructing the manager creates the session's directory on disk. The entry is keyed by
       // session id so that sessionDestroyed can find it, and a second create with the same id
       // replaces the earlier entry.
       m_TMP_DIRECTORY_MANAGERS_BY_SESSION_ID.put(session.getId(),new TmpDirectoryManager(session));
     }
   }

  /**
   * Event notification that a session has been destroyed.
   */
   public void sessionDestroyed(HttpSessionEvent p_event) {
     HttpSession session = (p_event == null) ? null : p_event.getSession();
     if (session != null)
     {
       // remove() both fetches and drops the entry, so a repeated destroy for the same id finds
       // nothing and tidies nothing twice.
       TmpDirectoryManager tdm = (TmpDirectoryManager) m_TMP_DIRECTORY_MANAGERS_BY_SESSION_ID.remove(session.getId());
       if (tdm != null)
       {
         tdm.tidyTmpDirectory();
       }
     }
   }
}
