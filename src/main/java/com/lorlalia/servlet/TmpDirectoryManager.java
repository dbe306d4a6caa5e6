package com.lorlalia.servlet;

import com.acquire.intelligentforms.FormContext;
import com.acquire.intelligentforms.FormSession;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpSession;

/**
 * This is a class that manages Temporary Directory for each session.
 * 
 * This class manages the creation of a Session Temp Directory when the session
 * starts and destroys the Session Temp Directory when the session is destroyed.
 * All the other directory and files created during the session is off course
 * available from the Session Temp Directory location.
 * 
 * 
 * <p>To configure Tomcat to use TmpDirectoryManager, use HttpSessionHooks. 
 */

public class TmpDirectoryManager {

	static final String myName = TmpDirectoryManager.class.getName();
	static final String myVersion = "V2.1";

	private static final String INIT_PARAM_SESSION_TEMP_DIR_ROOT = "SESSION_TEMP_DIR_ROOT";

	private static final String SYSPROP_TEMP_DIR = "java.io.tmpdir";

	/**
	 * This is read once, at class load, so later changes to java.io.tmpdir have no effect.
	 */
	private static final String SYSTEM_TEMPORARY_DIRECTORY = System.getProperty(SYSPROP_TEMP_DIR);

	/**
	 * For example, a tmpdir of /tmp gives /tmp/sessions.
	 */
	private static final String DEFAULT_SESSION_TEMP_DIR_ROOT = new File(SYSTEM_TEMPORARY_DIRECTORY, "sessions").getPath();

	/**
	 * m_session -- the HttpSession instance whose contents we should clean up
	 * once the session terminates.
	 */
	private static HttpSession m_session;

	/**
	 * If request.getSession() exists and matches m_sessionAttrNameFormSession,
	 * it is assumed to be the FormSession that is set up for the controller web
	 * application.
	 */
	private static String m_sessionAttrNameFormSession;

	/**
	 * The absolute path to the directory that will be used to contain session
	 * temporary directories. If not set, this is assumed to be a directory
	 * named "sessions" in the system temporary directory.
	 */
	private static File m_sessionTempDirRoot;

	/**
	 * The directory for this instance's session, set once in the constructor.
	 */
	private File m_sessionTempDir;

	/**
	 * Underlying init() method for this class assumes no FormSession attribute
	 * name.
	 * 
	 * @param p_servletConfig
	 *            the ServletConfig where the TmpDirectory is created
	 */
	static synchronized void init(final ServletConfig p_servletConfig) throws UnavailableException {
		// With null arguments, the start-up debug level is 0 and getDebugLevel always returns 0.
		init(p_servletConfig, null, null);
	}

	/**
	 * init() method that is called whenever the application is started up, in
	 * order to determine the absolute path name to the session temporary
	 * directory root and to (re)create the session temporary directory.
	 * 
	 * @param p_servletConfig
	 *            a ServletConfig instance; this cannot be null
	 * @param p_formContext
	 *            the web application's FormDescription context object
	 * @param p_sessionAttrNameFormSession
	 *            name of the web application's FormSession attribute
	 * @throws javax.servlet.UnavailableException
	 *             for servlet error
	 */
	static synchronized void init(final ServletConfig p_servletConfig, final FormContext p_formContext,
			final String p_sessionAttrNameFormSession) throws UnavailableException {
		// This is stored before anything below can fail, so it stays set even when init throws.
		m_sessionAttrNameFormSession = p_sessionAttrNameFormSession;

		int debugLevel = 0;

		if (p_formContext != null) {
			debugLevel = p_formContext.getRunTimeParameters().getDebugLevel();
		}

		// set up the top level directory and remove & recreate it
		try {
			final String sessionTempDirRootParam = p_servletConfig.getInitParameter(INIT_PARAM_SESSION_TEMP_DIR_ROOT);

			// This println is unconditional since we really need to see what
			// the deployment descriptor says during boot-up
			System.out.println(myName + ".init()\n" + "- init param: "
					+ INIT_PARAM_SESSION_TEMP_DIR_ROOT + "="
					+ sessionTempDirRootParam);

			// A parameter that starts with "java.io.tmpdir" has that prefix replaced by the system
			// temp dir. For example, "java.io.tmpdir/app" with /tmp becomes "/tmp/app".
			String sessionTempRootDirPath = DEFAULT_SESSION_TEMP_DIR_ROOT; // default
																			// value

			if (sessionTempDirRootParam != null) {
				// We were successful in finding an init parameter !
				sessionTempRootDirPath = sessionTempDirRootParam.startsWith(SYSPROP_TEMP_DIR) ? SYSTEM_TEMPORARY_DIRECTORY
						+ sessionTempDirRootParam.substring(SYSPROP_TEMP_DIR.length())
						: sessionTempDirRootParam;
			}

			// We used either the provided or a default temp dir root; whatever
			// it was,
			// we may now try to make a File from it:

			m_sessionTempDirRoot = new File(sessionTempRootDirPath);

			// Now we'll want a canonical path. But this may fail:

			try {
				m_sessionTempDirRoot = m_sessionTempDirRoot.getCanonicalFile();
			} catch (IOException ioe) {
				// Oh well; we'll just proceed with whatever path we
				// were able to get together above
			}

			// This is true when the default was used or the prefix was expanded. A parameter that
			// is used exactly as given prints nothing more.
			if (!sessionTempRootDirPath.equals(sessionTempDirRootParam)) {
				System.out.println(myName + ".init() assuming session temp dir root: "
						+ m_sessionTempDirRoot.getPath());
			}

			// An existing root is wiped at every start-up, so directories left by a previous run
			// are removed. recursiveDelete removes the root itself too, which is why mkdirs
			// follows.
			if (m_sessionTempDirRoot.exists()) {
				if (m_sessionTempDirRoot.isDirectory()) {
					if (debugLevel >= 4) {
						System.out.println("- cleaning up old session temp dir root");
					}

					// this dir exists and is, in fact, a directory (whew!) so
					// remove & recreate it

					recursiveDelete(m_sessionTempDirRoot, "  - ");
				}//if
				else {
					// A regular file at the root path is left untouched, and start-up fails.
					throw new UnavailableException("path: " + m_sessionTempDirRoot.getPath() + " refers to a file, not a directory !");
				}
			}//if

			// mkdirs() returns false when the directory already exists, so this depends on the
			// delete above having removed it. If any entry survived, start-up fails here.
			if (m_sessionTempDirRoot.mkdirs()) {
				if (debugLevel >= 4) {
					System.out.println("- created session temp dir root: " + m_sessionTempDirRoot.getPath());
				}
			} else {
				throw new UnavailableException("error creating session temp dir root: " + m_sessionTempDirRoot.getPath());
			}
		} catch (UnavailableException ue) {
			// Print a stack trace to stdout to assist debugging, then propogate the exception
			ue.printStackTrace();
			// UnavailableException is caught before the generic handler, so it is rethrown as is
			// instead of being wrapped.
			throw ue;
		} catch (Exception e) {
			// Convert to UnavailableException
			e.printStackTrace(); // assist debugging
			// Any other failure, for example a null config, becomes UnavailableException, so the
			// container treats the servlet as unavailable.
			throw new UnavailableException(e.toString());
		}
	}//init


	/**
	 * This method generates a new Session Temp Directory path for given Session to be created. 
	 * 
	 * This method generates a path using the Session ID values which must be globally unique.
	 * 
	 * @param p_session -- the HttpSession instance whose associating directory you need.
	 * @return the path to the associated directory, or null if p_session is null.
	 */

	public static String genSessionTempDirPathFor(final HttpSession p_session) {
		// init() must have run first; otherwise the root is null and this throws
		// NullPointerException. The session id is used directly as the directory name.
		return (p_session == null) ? null : m_sessionTempDirRoot.getPath() + File.separator
				+ p_session.getId();
	}

	/**
	 * Returns the runtime debug level associated with this session, assuming m_sessionAttrNameFormSession is
	 * set and the HttpSession's contents can be found.
	 * @param p_session the HttpSession in questionf
	 * @return the debug level, or 0 if no FormContext can be found.
	 */
	private static int getDebugLevel(final HttpSession p_session) {
		// The result is 0 when the session is null, the attribute name is unset, or the attribute
		// is absent. The cast assumes the attribute is a FormSession.
		int level = 0;
		if (p_session != null) {
			if (m_sessionAttrNameFormSession != null) {
				// HttpSession's attribute is set
				final FormSession formSession = (FormSession) p_session.getAttribute(m_sessionAttrNameFormSession);
				if (formSession != null) {
					level = formSession.getFormContext().getRunTimeParameters().getDebugLevel();
				}
			}
		}
		return (level);
	}

	/**
	 * Constructor; assigns the HttpSession instance.
	 * @param p_session the HttpSession for the Session object
	 */
	protected TmpDirectoryManager(final HttpSession p_session) {
		if (p_session == null) {
			throw new IllegalArgumentException("p_session == null !");
		}

		m_session = p_session;
		m_sessionTempDir = new File(genSessionTempDirPathFor(p_session));

		String msg = "";

		// An existing directory is reused as it is, without being emptied.
		if (m_sessionTempDir.exists()) {
			msg = m_sessionTempDir.getPath() + " already exists !";
		}//if
		else if (m_sessionTempDir.mkdirs()) {
			msg = "created session temp dir: " + m_sessionTempDir.getPath();
		}//else if
		else {
			// A creation failure is reported but not thrown, so the session continues without its
			// directory.
			System.err
					.println(myName
							+ "(): error creating session temp dir: "
							+ m_sessionTempDir.getPath());
		}//else

		// msg stays empty when mkdirs fails, so the debug line then shows only the prefix.
		final int debugLevel = getDebugLevel(p_session);

		if (debugLevel >= 2) {
			System.out.println(myName + "(): " + msg);
		}
	}

	/**
	 * Removes all files and directories under the associated directory.
	 */
	protected void tidyTmpDirectory() {
		final int debugLevel = getDebugLevel(m_session);

		if (debugLevel >= 2) {
			System.out.println(myName + ".tidyTmpDirectory()");
		}//if

		// This removes the session directory itself as well as everything in it.
		recursiveDelete(m_sessionTempDir, "- ");
	}

	/**
	 * A private helper method that recursively removes all files and directories under a 
	 * specific directory or file
	 * @param p_fileOrDirectory the File object (could also be a directory) whose contents we 
	 * wish to recursively delete
	 * @param p_msgPrefix text used to prefix a debug message
	 */
	private static void recursiveDelete(final File p_fileOrDirectory,
                                      final String p_msgPrefix) {
		// This is looked up again on every call, so once per level of the recursion.
		final int debugLevel = getDebugLevel(m_session);

		// Files are deleted directly. Directories are emptied first because delete() fails on a
		// directory that is not empty.
		if (p_fileOrDirectory.isFile()) {
			final String msgPrefix = p_msgPrefix + (p_fileOrDirectory.delete() ? "deleted" : "error deleting");

			if (debugLevel >= 2) {
				System.out.println(msgPrefix + " file: " + p_fileOrDirectory.getPath());
			}//if
		}//if
		else if (p_fileOrDirectory.isDirectory()) {
			final File[] dirContents = p_fileOrDirectory.listFiles();
			// listFiles() can return null, for example on an I/O error. That case is treated as
			// empty, and the directory delete below then fails and is only logged.
			final int numEntries = (dirContents == null) ? 0 : dirContents.length;

			for (int i = 0; i < numEntries; i++) {
				recursiveDelete(dirContents[i], p_msgPrefix);
			}//for

			final String msgPrefix = p_msgPrefix + (p_fileOrDirectory.delete() ? "deleted" : "error deleting");

			if (debugLevel >= 2) {
				System.out.println(msgPrefix + " directory: " + p_fileOrDirectory.getPath());
			}//if
		}//else if
		else {
			// this is neither a file nor a directory
			if (debugLevel >= 2) {
				System.out.println(p_msgPrefix + "directory: " + p_fileOrDirectory.getPath() + " not found.");
			}//if
		}//else
	}//recursiveDelete

}//class
