/*
 * Tests how TmpDirectoryManager.init handles the SESSION_TEMP_DIR_ROOT init parameter. The first
 * test plants a stale subdirectory and expects init to leave the root as a directory with that
 * content gone, with a leading "java.io.tmpdir" segment resolved to the system temp directory. The
 * second test points the root at an existing file and expects UnavailableException.
 */
package com.lorlalia.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.UnavailableException;

import org.apache.catalina.core.StandardWrapper;
import org.junit.Test;

/**
 * The SESSION_TEMP_DIR_ROOT init parameter of TmpDirectoryManager.init().
 */
public class TmpDirectoryManagerTest
{
  private static final File m_TMP = new File(System.getProperty("java.io.tmpdir"));

  /**
   * StandardWrapper implements ServletConfig, so init can read the parameter without a running
   * container.
   */
  private static StandardWrapper configWithRoot(final String p_root)
  {
    final StandardWrapper config = new StandardWrapper();
    config.addInitParameter("SESSION_TEMP_DIR_ROOT", p_root);
    return config;
  }

  @Test
  public void tmpdirPrefixStandsForTheSystemTempDirectory() throws Exception
  {
    final File root = new File(m_TMP, "param-root");
    final File stale = new File(root, "old/file.txt");
    // The stale file must exist before init runs, so its removal shows that init wiped the root.
    stale.getParentFile().mkdirs();
    Files.write(stale.toPath(), new byte[] {1});

    TmpDirectoryManager.init(configWithRoot("java.io.tmpdir/param-root"));
    assertTrue(root.isDirectory());
    assertFalse(stale.getParentFile().exists());
  }

  @Test
  public void rootThatIsAFileIsUnavailable() throws Exception
  {
    final File file = new File(m_TMP, "root-file");
    Files.write(file.toPath(), new byte[] {1});
    try
    {
      TmpDirectoryManager.init(configWithRoot(file.getPath()));
      fail();
    }
    catch (UnavailableException ue)
    {
      // The expected text uses the canonical path, so it matches only if init reports the root in
      // that form.
      assertEquals("path: " + file.getCanonicalPath() + " refers to a file, not a directory !", ue.getMessage());
    }
  }
}//TmpDirectoryManagerTest
