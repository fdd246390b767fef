/*
 * Turns text into a PDF417 barcode bitmap. encode reads options from the hints and passes a
 * configured encoder to encodeScaled, which builds the symbol's cell grid, turns it a quarter turn
 * when its shape differs from the requested box, picks the largest whole-number scale that fits,
 * and hands the grid to buildMatrix to add the margin.
 */
package pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.pdf417.encoder.Compaction;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.PDF417;

/**
 * This object renders PDF_417 codes as {@link BitMatrix}s.
 */
public final class PDF417Writer implements Writer {

  /**
   * Copies 1-cells into a bitmap with margin empty cells on each side. Rows are written bottom-up,
   * so the grid's first row lands on the lowest row inside the margin. A 3-row, 2-column grid with
   * margin 1 gives a bitmap 4 wide and 5 tall.
   */
  private static BitMatrix buildMatrix(final byte[][] bytes, final int margin) { // note: always input 0/1 "byte"(bit) matrix always
    final int width = bytes[0].length + 2 * margin;
    final int height = bytes.length + 2 * margin;
    final BitMatrix matrix = new BitMatrix(width, height);
    matrix.clear();

    for (int i = 0, y = matrix.getHeight() - margin - 1;
         i < bytes.length; i++, y--) {
      final byte[] row = bytes[i];
      for (int j = 0, x = 0; j < bytes[0].length; j++, x++) {
        if (row[j] == 1) {
          matrix.set(x + margin, y);
        }
      }
    }
    return matrix;
  }

  /**
   * Takes encoder, accounts for width/height
   */
  private static BitMatrix encodeScaled(PDF417 encoder,
                                        final String contents,
                                        final int errorLevel,
                                        final int width,
                                        final int height,
                                        final int margin) throws WriterException {
    encoder.generateBarcodeLogic(contents, errorLevel);
    // Unit horizontal scale and vertical scale 4, so each module row appears four times.
    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;
    // Rotation happens when the box is portrait but the grid is landscape, or the reverse; a
    // square box counts as landscape.
    if ((height > width) != (originalScale[0].length < originalScale.length)) {
      originalScale = rotateMatrix(originalScale);
      rotated = true;
    }

    // The margin is not subtracted. A 200-wide, 60-tall grid in a 450x200 box gives scaleX 2 and
    // scaleY 3, so scale 2.
    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    int scale = Math.min(scaleX, scaleY);

    if (scale > 1) {
      // The grid is regenerated unrotated at the new scale, so it must be rotated again.
      final byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
      return buildMatrix(rotated ? rotateMatrix(scaledMatrix) : scaledMatrix, margin);
    } else {
      return buildMatrix(originalScale, margin);
    }
  }

  /**
   * Quarter turn clockwise: input row i becomes output column rows-1-i, so an r-by-c grid becomes
   * c-by-r.
   */
  private static byte[][] rotateMatrix(byte[][] matrix) {
    byte[][] rotated = new byte[matrix[0].length][matrix.length];
    for (int i = 0; i < matrix.length; i++) {
      for (int j = 0; j < matrix[0].length; j++) {
        rotated[j][matrix.length - i - 1] = matrix[i][j];
      }
    }
    return rotated;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {

      if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    // Defaults when no hint overrides them.
    int errorCorrectionLevel = 2;
    int margin = 30;

    // Hint values are read via toString, so strings and boxed values both work. An unparsable
    // margin, level, compaction or charset throws.
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // Dimension hints are not supported
        throw new NullPointerException();
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        encoder.setEncoding(encoding);
      }
    }

    return encodeScaled(encoder, contents, errorCorrectionLevel, width, height, margin);
  }
}
