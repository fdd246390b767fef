/*
 * Encodes text as an Aztec barcode through the ZXing encoder and returns a bit matrix scaled up to
 * at least the requested size. The public encode methods read optional hints for character set,
 * error-correction percentage and layer count, the private encode checks the format and encodes
 * the bytes, and renderResult enlarges each module by a whole-number factor and centers the
 * symbol.
 */
package barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

public final class AztecWriter implements Writer {

    private static BitMatrix encode(String contents,
                         BarcodeFormat format,
                         int width,
                         int height,
                         Charset charset,
                         int eccPercent,
                         int layers) {
        // Any format other than AZTEC is rejected before encoding, so asking for QR_CODE throws
        // here.
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }

        // Characters the chosen charset cannot represent are replaced by String.getBytes before
        // the encoder sees them.
        AztecCode aztec = Encoder.encode(
                contents.getBytes(charset),
                eccPercent,
                layers
        );

        return renderResult(aztec, width, height);
    }

    private static BitMatrix renderResult(AztecCode aztec, int width, int height) {
        BitMatrix matrix = aztec.getMatrix();

        if (matrix == null) {
            throw new IllegalStateException();
        }

        int nativeWidth = matrix.getWidth();
        int nativeHeight = matrix.getHeight();

        // A requested size below the native size is raised to it: width 0 with a 23-module symbol
        // gives width 23 and scale 1.
        int scaledWidth = Math.max(width, nativeWidth);
        int scaledHeight = Math.max(height, nativeHeight);

        // The largest whole factor that fits both sides: 100 by 80 for 23 modules gives min(4, 3)
        // = 3, and offsets (100 - 69) / 2 = 15 and (80 - 69) / 2 = 5 center the symbol.
        int scale = Math.min(
                scaledWidth / nativeWidth,
                scaledHeight / nativeHeight
        );

        int xOffset = (scaledWidth - nativeWidth * scale) / 2;
        int yOffset = (scaledHeight - nativeHeight * scale) / 2;

        BitMatrix result = new BitMatrix(scaledWidth, scaledHeight);

        int startX = xOffset;
        int startY = yOffset;

        for (int row = 0; row < nativeHeight; row++, startY += scale) {
            for (int col = 0, xPos = startX; col < nativeWidth; col++, xPos += scale) {
                if (matrix.get(col, row)) {
                    // Each dark module becomes a scale-by-scale square, while the margins left by
                    // the offsets stay unset.
                    result.setRegion(xPos, startY, scale, scale);
                }
            }
        }

        return result;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(
            String contents,
            BarcodeFormat format,
            int width,
            int height,
            Map hints
    ) {
        Charset charset = StandardCharsets.ISO_8859_1;
        // Defaults when a hint is missing; a layer count of 0 leaves the symbol size to the
        // encoder.
        int eccPercent = 33;
        int layers = 0;

        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Hint values are read through toString, so a Charset or its name both work; an
                // unknown name makes Charset.forName throw, and a non-numeric number hint makes
                // Integer.parseInt throw.
                charset = Charset.forName(
                        hints.get(EncodeHintType.CHARACTER_SET).toString()
                );
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                eccPercent = Integer.parseInt(
                        hints.get(EncodeHintType.ERROR_CORRECTION).toString()
                );
            }
            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(
                        hints.get(EncodeHintType.AZTEC_LAYERS).toString()
                );
            }
        }

        return encode(contents, format, width, height, charset, eccPercent, layers);
    }
}
