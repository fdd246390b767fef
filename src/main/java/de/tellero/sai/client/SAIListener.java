/*
 * Declares a callback interface with one method per kind of incoming data (engine types, guidance,
 * tank levels, status, feedback), plus nested enums of result and image format codes.
 */
package de.tellero.sai.client;

import de.tellero.sai.EngineTypes;
import de.tellero.sai.FeedbackData;
import de.tellero.sai.StatusData;
import de.tellero.sai.Nav_GuidanceState;
import de.tellero.sai.TankLevelPrimary;
import de.tellero.sai.TankLevelSecondary;

public interface SAIListener {

public void onEngineTypes(final EngineTypes et);

public void onStartGuidanceResult(Nav_StartGuidanceResultEnumeration result, int confirmationCode);

public void onGuidanceState(Nav_GuidanceState navGuidanceState);

public void onPrimaryTankLevel(TankLevelPrimary tankLevelPrimary);

public void onStatusChanged(StatusData statusData);

public void onFeedback(FeedbackData feedbackData);

public void onSecondaryTankLevel(TankLevelSecondary tankLevelSecondary);

/**
 * Enums declared inside an interface are implicitly public and static, so outside callers name
 * them as SAIListener.Nav_GpxImportResultEnumeration and so on.
 */
enum Nav_GpxImportResultEnumeration {
	IMPORTED,
	FAILED,
	ERROR,
	GUIDANCE_STARTED
}

enum Nav_StartGuidanceResultEnumeration
{
SUCCESSFUL,
CONFIRMATION_REQUESTED,
REFUSED,
INTERNAL_ERROR,
CALCULATION_ONGOING,
NOT_NAVIGABLE,
NO_DATA
}

/**
 * Both mime type enums list the same constants but are separate types, so a value of one cannot be
 * passed where the other is expected.
 */
enum GetImageByLocatorMimeTypeEnumeration
{
IMAGE_PNG,
IMAGE_JPG,
IMAGE_BMP,
IMAGE_GIF,
IMAGE_R4_G4_B4_A4,
IMAGE_R8_G8_B8_A8,
IMAGE_R8_G8_B8,
UNKNOWN
}

enum GetImageByLocatorResultEnumeration
{
OK,
ERROR,
LOCATOR_NOT_FOUND,
SYSTEM_NOT_READY,
FILE_SIZE_TO_BIG
}

enum GetImageInformationByLocatorResultEnumeration
{
OK,
ERROR,
LOCATOR_NOT_FOUND,
SYSTEM_NOT_READY
}

enum GetImageInformationByLocatorMimeTypeEnumeration
{
IMAGE_PNG,
IMAGE_JPG,
IMAGE_BMP,
IMAGE_GIF,
IMAGE_R4_G4_B4_A4,
IMAGE_R8_G8_B8_A8,
IMAGE_R8_G8_B8,
UNKNOWN
}


}
