package barcode;

import static org.junit.Assert.assertEquals;

import barcode.aztec.AztecWriter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import org.junit.Test;
import qrcode.writer.QrCodeWriter;

import java.nio.charset.StandardCharsets;

/** QR, PDF417 and Aztec encoding give the module matrix of zxing's own encoder for a text. */
public class BarcodeEncodingTest {
    private static final String TEXT = "Super E10 1.789 EUR";

    @Test
    public void qrCode() throws Exception {
        BitMatrix ours = new QrCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, 120, 120, null);
        assertEquals(new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, 120, 120), ours);
    }

    @Test
    public void pdf417() throws Exception {
        BitMatrix ours = new pdf417.PDF417Writer().encode(TEXT, BarcodeFormat.PDF_417, 400, 120);
        assertEquals(new PDF417Writer().encode(TEXT, BarcodeFormat.PDF_417, 400, 120), ours);
    }

    @Test
    public void aztec() throws Exception {
        BitMatrix modules = Encoder.encode(TEXT.getBytes(StandardCharsets.ISO_8859_1), 33, 0).getMatrix();
        int size = modules.getWidth();
        BitMatrix ours = new AztecWriter().encode(TEXT, BarcodeFormat.AZTEC, 0, 0);
        assertEquals(modules, ours);
        BitMatrix scaled = new AztecWriter().encode(TEXT, BarcodeFormat.AZTEC, size * 3 + 1, size * 3);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                assertEquals(modules.get(x, y), scaled.get(x * 3, y * 3));
            }
        }
    }
}
