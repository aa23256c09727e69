/*
 * Command-line tool that reads a PDF, places one image at a position given in centimetres, and
 * writes the stamped copy to a new file. main parses seven positional arguments into static fields
 * and converts x and y to points. It then opens the input with PdfReader, prints diagnostics to
 * standard error, and uses a PdfStamper to add the image above or below the existing content of
 * one page or of every page. usage prints help and exits with status 1.
 */
package PDFWatermark;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.FileOutputStream;
import java.io.IOException;

public class Main
{

    /**
     * x and y hold the image's lower-left corner in PDF points after conversion; main sets them
     * once.
     */
    private static float x;
    private static float y ;
    private static int page;
    private static String inpdf;
    private static String outpdf;
    private static String position;
    private static String imagem;

    /**
     *  Stamps an image as watermark onto a PDF document.
     *
     *   @param  args  in.pdf out.pdf watermark.jpg x y over/under page
     */
    public static void main (String[] args)
    {
        System.out.println("Add watermarks");
        // usage exits the JVM, so the argument reads below only run when exactly seven arguments
        // were given.
        if (args.length != 7) usage("Invalid number of arguments!!");


        inpdf = args[0];
        outpdf = args[1];
        imagem = args[2];
        // Converte cm em pontos (72 pontos por polegada, 2.54 cm por polegada).
        Double xdouble = Float.valueOf(args[3]) * 72f / 2.54;
        Double ydouble = Float.valueOf(args[4]) * 72f / 2.54;
        x = xdouble.floatValue();
        y = ydouble.floatValue();
        position = args[5];
        // page 0 means every page; any other value is passed directly to the stamper as a 1-based
        // page number.
        page = Integer.valueOf(args[6]);
        
        try
        {
            PdfReader reader = new PdfReader(inpdf);
            int n = reader.getNumberOfPages();


            // Only the first page's size is measured, and it is used only for the log lines below.
            Rectangle size = reader.getPageSize(1);
            // Inverse of the earlier conversion: a page 841.89 points high gives 841.89 / 72 *
            // 2.54 ≈ 29.7 cm.
            Double altura = size.height()/72f * 2.54;
            Double largura = size.width()/72f * 2.54;
            System.err.println("Altura="+String.valueOf(altura.floatValue()) + "cm");
            System.err.println("y="+String.valueOf(y) + "px");
            System.err.println("Largura="+String.valueOf(largura.floatValue()) + "cm");
            System.err.println("x="+String.valueOf(x) + "px");
            System.err.println("Pagina="+String.valueOf(page)+"");
            System.err.println("Input PDF="+inpdf+"");
            System.err.println("Output PDF="+outpdf+"");
            System.err.println("Imagem="+imagem+"");
            System.err.println("Position="+position+"");




            PdfStamper stamp = new PdfStamper(reader, new FileOutputStream(outpdf));

                    Image img = Image.getInstance(imagem);

                    BaseFont.createFont(BaseFont.HELVETICA,
                    BaseFont.CP1252, BaseFont.EMBEDDED);

                    // The same Image and position are reused for every page stamped.
                    img.setAbsolutePosition(x, y);

                    // i is incremented before use, so the loop visits pages 1 through n, matching
                    // the stamper's 1-based numbering.
                    int i = 0;

                    // page 0 stamps every page
                    if (page == 0) {
                        while (i < n) {
                            i++;
                            // position is compared case-insensitively; a value other than over or
                            // under matches neither branch, so no image is added, but the output
                            // is still written.
                            if (position.equalsIgnoreCase("under")){
                                // Under content is drawn before the page's own content, so opaque
                                // page elements cover the image; over content is drawn after it.
                                PdfContentByte Content = stamp.getUnderContent(i);
                                Content.addImage(img);
                            }
                            if (position.equalsIgnoreCase("over")){
                                PdfContentByte Content = stamp.getOverContent(i);
                                Content.addImage(img);
                            }

                        }
                    }

                    if (page != 0) {
                        if (position.equalsIgnoreCase("under")){
                                PdfContentByte Content = stamp.getUnderContent(page);
                                Content.addImage(img);
                        }
                        if (position.equalsIgnoreCase("over")){
                                PdfContentByte Content = stamp.getOverContent(page);
                                Content.addImage(img);
                        }

                    }

            // Closing the stamper writes the stamped document to the output stream; if an
            // exception occurs first, this is skipped and the process exits with status 1.
            stamp.close();
        }


        
        catch(DocumentException de)
        {
            System.err.println("DocumentException");
            System.err.println(de.getMessage());
            System.exit(1);
        }
        catch(IOException ioe)
        {
            System.err.println("IOException");
            System.err.println(ioe.getMessage());
            System.exit(1);
        }
        // Status 0 is reached only after a successful close.
        System.exit(0);
    }

    /**
     * Prints the error and the parameter help to standard error, then ends the process with status
     * 1, so callers never get control back.
     */
    private static void usage(String errorstring) {
        System.err.println("ERROR: " + errorstring);
        System.err.println("Usage: java -jar PDFWatermark.jar in.pdf out.pdf watermark.jpg x y over/under page");
        System.err.println();
        System.err.println("in.pdf\tinput pdf");
        System.err.println();
        System.err.println("out.pdf\toutput pdf");
        System.err.println();
        System.err.println("watermark.jpg\timage to stamp in pdf");
        System.err.println();
        System.err.println("x\tx position for image");
        System.err.println();
        System.err.println("y\ty position for image");
        System.err.println();
        System.err.println("over/under\tover or under the content");
        System.err.println();
        System.err.println("page\tpage of text, 0=all");
        System.err.println();
        System.err.println("Add watermarks \"watermark.jpg\" to a PDF document \"in.pdf\", and writes it to \"out.pdf\".");
        System.exit(1);
    }
}
