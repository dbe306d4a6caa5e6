/*
 * Starts src/main/webapp once per class in an embedded Tomcat on a free port and drives it with a
 * cookie-keeping HTTP client. Before start-up it plants a stale directory under the sessions root,
 * so one test can confirm that start-up wiped it. Most tests call savedPage to make the controller
 * write page.html into the session's directory. They then check the session's lifetime, security
 * headers and gzip, the /retrieve download and print paths, and retrieval error messages. All
 * tests share one Tomcat and the sessions root, but each builds its own Client and so its own
 * session.
 */
package com.lorlalia.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs src/main/webapp in an embedded Tomcat 9, joined by its web.xml, and drives it over HTTP.
 */
public class WebAppTest
{
  /**
   * savedPage expects each session's directory here, named by the session id.
   */
  private static final File m_SESSIONS_ROOT = new File(System.getProperty("java.io.tmpdir"), "sessions");
  private static final File m_STALE_DIR = new File(m_SESSIONS_ROOT, "stale");
  /**
   * Callers append the attribute name and any further query parameters.
   */
  private static final String m_RETRIEVE = "/retrieve?serverFilePathSessionAttrName=";

  private static Tomcat m_tomcat;
  private static String m_baseUrl;

  @BeforeClass
  public static void startTomcat() throws Exception
  {
    // The stale content must exist before start, because the wipe under test happens during
    // start-up.
    m_STALE_DIR.mkdirs();
    Files.write(new File(m_STALE_DIR, "left.txt").toPath(), new byte[] {1});

    m_tomcat = new Tomcat();
    m_tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
    // Port 0 lets the system pick a free port; the port actually bound is read after start.
    m_tomcat.setPort(0);
    // Calling getConnector creates the default connector, so the server listens once started.
    m_tomcat.getConnector();
    // Tomcat does not add its built-in default web.xml setup, so the application's own descriptor
    // configures it.
    m_tomcat.setAddDefaultWebXmlToWebapp(false);
    m_tomcat.addWebapp("", new File("src/main/webapp").getAbsolutePath());
    m_tomcat.start();
    m_baseUrl = "http://127.0.0.1:" + m_tomcat.getConnector().getLocalPort();
  }

  @AfterClass
  public static void stopTomcat() throws Exception
  {
    m_tomcat.stop();
    m_tomcat.destroy();
  }

  @Test
  public void startUpWipesAndRecreatesTheSessionTempRoot()
  {
    assertTrue(m_SESSIONS_ROOT.isDirectory());
    assertFalse(m_STALE_DIR.exists());
  }

  @Test
  public void sessionTempDirectoryLivesAsLongAsTheSession() throws Exception
  {
    final Client client = new Client();
    final File page = savedPage(client);
    assertTrue(page.isFile());

    // The test expects the session's directory to be gone once this GET to /controller has
    // returned.
    assertEquals(200, client.send("GET", "/controller", null).statusCode());
    assertFalse(page.getParentFile().exists());
  }

  @Test
  public void controllerPostAddsSecurityHeadersAndGzipsWhenAccepted() throws Exception
  {
    final Client client = new Client();
    // Without Accept-Encoding, the response must carry both security headers and a plain body.
    HttpResponse<byte[]> response = client.send("POST", "/controller", "name=Ann");
    assertEquals("DENY", response.headers().firstValue("X-FRAME-OPTIONS").get());
    assertEquals("nosniff", response.headers().firstValue("X-Content-Type-Options").get());
    assertFalse(response.headers().firstValue("Content-Encoding").isPresent());
    assertTrue(new String(response.body(), StandardCharsets.UTF_8).contains("<dd>Ann</dd>"));

    // An explicit list that includes gzip and the wildcard must both produce a gzip body.
    for (String accepted : new String[] {"deflate, gzip", "*"})
    {
      response = client.send("POST", "/controller", "name=Bea", "Accept-Encoding", accepted);
      assertEquals("gzip", response.headers().firstValue("Content-Encoding").get());
      final byte[] page = new GZIPInputStream(new ByteArrayInputStream(response.body())).readAllBytes();
      assertTrue(new String(page, StandardCharsets.UTF_8).contains("<dd>Bea</dd>"));
    }//for
  }

  @Test
  public void retrievalServesTheSessionFileThenDeletesIt() throws Exception
  {
    final Client client = new Client();
    final File file = savedPage(client);
    final byte[] bytes = Files.readAllBytes(file.toPath());

    final HttpResponse<byte[]> response = client.send("GET",
      m_RETRIEVE + "FORM_PAGE_FILE&contentType=text/plain&defaultDownloadFilename=form.html", null);
    assertEquals(200, response.statusCode());
    assertArrayEquals(bytes, response.body());
    assertEquals("text/plain", response.headers().firstValue("Content-Type").get());
    // The attachment filename comes from defaultDownloadFilename.
    assertEquals("attachment;filename=form.html", response.headers().firstValue("Content-Disposition").get());
    assertEquals(Integer.toString(bytes.length), response.headers().firstValue("Content-Length").get());
    assertEquals("no-store, no-cache", response.headers().firstValue("Cache-Control").get());
    assertEquals("no-cache", response.headers().firstValue("Pragma").get());
    // Deletion happens after the response is sent, so the check polls rather than testing once.
    assertDeleted(file);
  }

  @Test
  public void printFlagSendsThePdfWithAPrintDialogAndNoAttachment() throws Exception
  {
    final Client client = new Client();
    final File file = savedPage(client);
    // Overwrites the saved page with a one-page PDF so the print path has a real PDF to process.
    final Document doc = new Document();
    PdfWriter.getInstance(doc, new FileOutputStream(file));
    doc.open();
    doc.add(new Paragraph("print me"));
    doc.close();

    final HttpResponse<byte[]> response = client.send("POST", "/retrieve",
      "serverFilePathSessionAttrName=FORM_PAGE_FILE&contentType=application/pdf&defaultDownloadFilename=f.pdf&printPdfFlag=1");
    assertEquals(200, response.statusCode());
    assertEquals("application/pdf", response.headers().firstValue("Content-Type").get());
    // The print path serves the PDF inline, with no attachment header.
    assertFalse(response.headers().firstValue("Content-Disposition").isPresent());
    final PdfReader pdf = new PdfReader(response.body());
    assertEquals(1, pdf.getNumberOfPages());
    // The served catalog must hold an OpenAction dictionary whose /S entry is JavaScript, which
    // this test takes as the print dialog.
    final PdfDictionary action = (PdfDictionary) PdfReader.getPdfObject(pdf.getCatalog().get(PdfName.OPENACTION));
    assertEquals(PdfName.JAVASCRIPT, action.get(PdfName.S));
    assertDeleted(file);
  }

  @Test
  public void retrievalFailuresAreServletExceptions() throws Exception
  {
    final Client client = new Client();
    // This runs before the client has any session, so the lookup fails on the missing session.
    assertFailure(client, m_RETRIEVE + "FORM_PAGE_FILE&contentType=text/plain",
      "There was no pre-existing session associated with this request.");

    final String dir = savedPage(client).getParent();
    assertFailure(client, "/retrieve?contentType=text/plain",
      "Missing request attribute: serverFilePathSessionAttrName");
    assertFailure(client, m_RETRIEVE + "NOPE&contentType=text/plain", "Session attribute: NOPE not found.");
    // SESSION_TEMP_DIR holds the directory path, so naming it as the file attribute triggers the
    // not-a-file error.
    assertFailure(client, m_RETRIEVE + "SESSION_TEMP_DIR&contentType=text/plain",
      "Path: " + dir + " does not refer to a file");

    // A successful retrieval deletes page.html, so the attribute now names a file that no longer
    // exists.
    client.send("GET", m_RETRIEVE + "FORM_PAGE_FILE&contentType=text/plain", null);
    assertDeleted(new File(dir, "page.html"));
    assertFailure(client, m_RETRIEVE + "FORM_PAGE_FILE&contentType=text/plain",
      "File: " + dir + File.separator + "page.html does not exist");
  }

  /** The first POST opens the session, the second saves the engine's page in its directory. */
  private static File savedPage(final Client p_client) throws Exception
  {
    // The controller saves page.html only when the session already names an existing temp
    // directory, which the first request's session provides.
    p_client.send("POST", "/controller", "a=1");
    p_client.send("POST", "/controller", "a=2");
    return new File(new File(m_SESSIONS_ROOT, p_client.sessionId()), "page.html");
  }

  /** The servlet deletes the file after the response's last byte has gone out. */
  private static void assertDeleted(final File p_file) throws InterruptedException
  {
    // Polls up to 100 times at 20 ms, about 2 seconds, before the final assertion.
    for (int i = 0; i < 100 && p_file.exists(); i++)
    {
      Thread.sleep(20);
    }//for
    assertFalse(p_file.exists());
  }

  private static void assertFailure(final Client p_client, final String p_path, final String p_message)
    throws Exception
  {
    final HttpResponse<byte[]> response = p_client.send("GET", p_path, null);
    assertEquals(500, response.statusCode());
    // The error page may render slashes as &#47;, so they are turned back into "/" before the
    // paths in messages are compared.
    final String body = new String(response.body(), StandardCharsets.UTF_8).replace("&#47;", "/");
    // The body is passed as the failure message, so a failing run shows the whole error page.
    assertTrue(body, body.contains("javax.servlet.ServletException: " + p_message));
  }

  /** An HTTP client that keeps its session cookie. */
  private static final class Client
  {
    private final CookieManager m_cookies = new CookieManager();
    /**
     * Sharing the CookieManager sends the session cookie back on every request, and pinning
     * HTTP/1.1 stops the client offering an HTTP/2 upgrade on plain http.
     */
    private final HttpClient m_http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
      .cookieHandler(m_cookies).build();

    HttpResponse<byte[]> send(final String p_method, final String p_path, final String p_form,
                              final String... p_headers)
      throws Exception
    {
      final HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(m_baseUrl + p_path))
        .method(p_method, p_form == null ? HttpRequest.BodyPublishers.noBody()
                                         : HttpRequest.BodyPublishers.ofString(p_form));
      if (p_form != null)
      {
        request.header("Content-Type", "application/x-www-form-urlencoded");
      }//if
      if (p_headers.length > 0)
      {
        // p_headers alternates names and values; HttpRequest.Builder.headers rejects an odd count
        // with IllegalArgumentException.
        request.headers(p_headers);
      }//if
      return m_http.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    String sessionId()
    {
      // Takes the first stored cookie as the session id; a client with no cookie yet throws
      // IndexOutOfBoundsException.
      return m_cookies.getCookieStore().getCookies().get(0).getValue();
    }
  }//Client

}//WebAppTest
