/*
 * Scores how far apart two strings are: the edit distance (insertions, deletions, substitutions)
 * divided by the longer string's length, giving values from 0 to 1.
 */
package de.telretra;

public class LevenshteinDistance extends StringScorer {
  
  public double substitutionCost(final char a, final char b) {
    return a == b ? 0. : 1.;
  }

  @Override
  public final double score(final String theA, final String theB) {
    assert(theA != null);
    assert(theB != null);
    // distanceChars requires its first array to be the longer one, so the arguments are swapped
    // when theB is longer.
    return theA.length() >= theB.length() ? 
        distanceChars(theA.toCharArray(), theB.toCharArray()) :
        distanceChars(theB.toCharArray(), theA.toCharArray());
  }

  public final double distanceChars(final char[] A, final char[] B) {
    assert ((A != null) && (B != null));
    assert (A.length >= B.length);

    if (B.length == 0) // IOW: We change the longer word to empty (all deletes)
      return A.length == 0 ? 0. : 1.;

    // Only two rows of the distance table are kept: D0 is the previous row and D1 the row being
    // filled, and they are swapped after each i.
    double[] D0 = new double[B.length + 1];
    double[] D1 = new double[B.length + 1];

    // Initialize array D0 to boundary condition i=0
    for (int j = 0; j < D0.length; j++) {
      D0[j] = j;
    }

    for (int i = 1; i <= A.length; i++) {
      D1[0] = i;
      for (int j = 1; j <= B.length; j++) {
        assert(substitutionCost(A[i-1], B[j-1]) <= 1);
        // Takes the cheapest of substitution (diagonal), deletion (above) and insertion (left).
        D1[j] = Math.min(D0[j - 1] + substitutionCost(A[i-1], B[j-1]), Math.min(D0[j] + 1., D1[j - 1] + 1.));
      }

      double[] dEx = D0;
      D0 = D1;
      D1 = dEx;
    }

    // For "kitten" and "sitting" the distance is 3 and the longer length 7, giving about 0.43.
    return  D0[B.length] / (double)A.length; // normalize!!!
  }

  
  
}
