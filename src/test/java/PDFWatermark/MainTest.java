/*
 * Checks the command-line watermark tool end to end. Before each test, a three-page PDF and a 20
 * by 10 PNG are written to a fresh temporary folder. Each test launches Main with seven positional
 * arguments: input, output, image, two centimetre offsets, over or under, and page. It then
 * searches the result's raw page content streams for the image draw operator relative to the text
 * operator.
 */
package PDFWatermark;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Runs PDFWatermark.Main in a child JVM, as the jar runs it, since main ends in System.exit. */
public class MainTest
{
    /**
     * The rule gives each test its own folder, so out.pdf never survives from an earlier test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String in, out, image, output;

    @Before
    public void makeInputs() throws Exception
    {
        in = dir.getRoot() + "/in.pdf";
        out = dir.getRoot() + "/out.pdf";
        image = dir.getRoot() + "/watermark.png";
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(in));
        document.open();
        for (int i = 1; i <= 3; i++) {
            document.newPage();
            document.add(new Paragraph("page " + i));
        }
        document.close();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", new File(image));
    }

    /**
     * Reuses the test JVM's java binary and classpath so the child finds Main and the PDF library.
     * Stderr is merged into a new log file so usage and exception text land in output, and waitFor
     * returns the child's exit code.
     */
    private int run(String... args) throws Exception
    {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "PDFWatermark.Main"));
        command.addAll(Arrays.asList(args));
        File log = dir.newFile();
        int exit = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start().waitFor();
        output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        return exit;
    }

    /**
     * ISO-8859-1 maps each byte to one char, so operator positions in the string match the raw
     * stream.
     */
    private static String content(PdfReader reader, int page) throws Exception
    {
        return new String(reader.getPageContent(page), "ISO-8859-1");
    }

    @Test
    public void stampsEveryPageOverTheTextAtCentimetres() throws Exception
    {
        // Offsets of 2 cm and 3 cm become 2/2.54*72 = 56.69 and 85.04 points in the image's cm
        // transform; page 0 stamps all three pages.
        int exit = run(in, out, image, "2", "3", "over", "0");
        assertEquals(output, 0, exit);
        PdfReader reader = new PdfReader(out);
        for (int page = 1; page <= 3; page++) {
            String content = content(reader, page);
            assertTrue(content, content.contains(" 56.69 85.04 cm /Xi"));
            // Over means the image's Do comes after the page text's Tj.
            assertTrue(content, content.indexOf(" Do") > content.indexOf("Tj"));
        }
    }

    @Test
    public void stampsOnlyTheGivenPageUnderTheText() throws Exception
    {
        int exit = run(in, out, image, "2", "3", "under", "2");
        assertEquals(output, 0, exit);
        PdfReader reader = new PdfReader(out);
        PdfReader original = new PdfReader(in);
        String content = content(reader, 2);
        assertTrue(content, content.contains(" Do"));
        assertTrue(content, content.indexOf(" Do") < content.indexOf("Tj"));
        // Pages not selected must keep content identical to the input.
        assertEquals(content(original, 1), content(reader, 1));
        assertEquals(content(original, 3), content(reader, 3));
    }

    @Test
    public void failsWithUsageOrIOException() throws Exception
    {
        // Six arguments are one too few, so the usage text is expected.
        assertEquals(1, run(in, out, image, "2", "3", "over"));
        assertTrue(output, output.contains("Usage: java -jar PDFWatermark.jar"));
        assertEquals(1, run(dir.getRoot() + "/missing.pdf", out, image, "2", "3", "over", "0"));
        assertTrue(output, output.contains("IOException"));
        // A failed read leaves no output file behind.
        assertFalse(new File(out).exists());
    }
}
