package de.ellebex.sdk;

/**
 * Images the SDK draws itself: the close button of an expanded ad (a 24x24 plain dark square
 * placeholder, PNG).
 */
final class AdResources
{
	static final byte[] closeButtonImage = {
		-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 24,
		0, 0, 0, 24, 8, 6, 0, 0, 0, -32, 119, 61, -8, 0, 0, 0, 37, 73, 68, 65,
		84, 120, -38, 99, 112, 112, 112, -8, 79, 75, -52, 48, 106, -63, -88, 5, -93, 22, -116, 90,
		48, 106, -63, -88, 5, -93, 22, -116, 90, 48, 52, 44, 0, 0, -107, 77, -19, -18, 123, 80,
		-59, 39, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126,
	};
}
