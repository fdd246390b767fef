/*
 * Encodes text as a QR code with ZXing's Encoder and draws the result into a BitMatrix. encode
 * checks the contents, format and size, reads the error correction and margin hints, then calls
 * renderMatrix. renderMatrix scales each module by one whole-number factor and centres the code in
 * an output that is at least the requested size.
 */
package qrcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

/**
 * This object renders a QR Code as a BitMatrix.
 */
public final class QrCodeWriter implements Writer {

    /**
     * Example: a 21×21 code with quiet zone 4 gives 29×29. For a 100×100 request the scale is
     * 100/29 = 3 and the offset is (100 − 63)/2 = 18, so dark modules fill pixels 18 to 80 on each
     * axis.
     */
    private static BitMatrix renderMatrix(QRCode encodeResult, int width, int height, int quietWidth) {
        ByteMatrix qrCodeMatrix = encodeResult.getMatrix();
        if (qrCodeMatrix != null) {
            int qrcodeWidth = qrCodeMatrix.getWidth();
            int qrcodeHeight = qrCodeMatrix.getHeight();
            // The quiet zone is added on both sides (shifting left by 1 doubles it). The output is
            // never smaller than this total.
            int totalWidth = qrcodeWidth + (quietWidth << 1);
            int totalHeight = qrcodeHeight + (quietWidth << 1);
            int targetWidth = Math.max(width, totalWidth);
            int targetHeight = Math.max(height, totalHeight);
            // The same whole-number scale is used on both axes so modules stay square. It is at
            // least 1 because each target is at least its total.
            int min = Math.min(targetWidth / totalWidth, targetHeight / totalHeight);
            // Offsets centre the scaled code, so the quiet zone and any leftover pixels are split
            // between the two sides. yy tracks the x pixel of the current column.
            int fixWidth = (targetWidth - (qrcodeWidth * min)) / 2;
            int fixHeight = (targetHeight - (qrcodeHeight * min)) / 2;
            BitMatrix bitMatrix = new BitMatrix(targetWidth, targetHeight);
            int y = 0;
            while (y < qrcodeHeight) {
                int x = 0;
                int yy = fixWidth;
                while (x < qrcodeWidth) {
                    // Only modules equal to 1 are drawn; all other pixels stay unset.
                    if (qrCodeMatrix.get(x, y) == 1) {
                        bitMatrix.setRegion(yy, fixHeight, min, min);
                    }
                    x++;
                    yy += min;
                }
                y++;
                fixHeight += min;
            }
            return bitMatrix;
        }
        // Thrown when the encoder produced no matrix.
        throw new IllegalStateException();
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        // Empty text is rejected. Null contents would fail with a NullPointerException at isEmpty.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + String.valueOf(format));
        } else if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        } else {
            int quietZone = 4;
            if (hints != null) {
                EncodeHintType errorCorrectionHint = EncodeHintType.ERROR_CORRECTION;
                if (hints.containsKey(errorCorrectionHint)) {
                    // The hint value goes through toString, so both an ErrorCorrectionLevel and
                    // its name, such as "M", work. Any other text makes valueOf throw
                    // IllegalArgumentException.
                    errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(errorCorrectionHint).toString());
                }
                EncodeHintType marginHint = EncodeHintType.MARGIN;
                if (hints.containsKey(marginHint)) {
                    // Text that is not a number makes parseInt throw NumberFormatException.
                    quietZone = Integer.parseInt(hints.get(marginHint).toString());
                }
            }
            // The hints are also passed to the Encoder, so it can read hints this method does not
            // handle.
            return renderMatrix(Encoder.encode(contents, errorCorrectionLevel, hints), width, height, quietZone);
        }
    }
}
