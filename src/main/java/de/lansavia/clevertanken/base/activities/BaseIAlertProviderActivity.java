/*
 * Activity base that implements AlertDisplay and adds dialog helpers by forwarding each call to
 * one MessagePresenter built with this activity. The builder variants return an
 * AlertDialog.Builder for the caller to finish, while the WithCallback variants also take a
 * DialogConfigurator and return the AlertDialog that the presenter's show methods produce.
 * Resource variants take string ids, and text variants take ready strings.
 */
package de.lansavia.clevertanken.base.activities;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import de.lansavia.clevertanken.base.stylable.StyleableActivity;
import de.lansavia.clevertanken.base.tools.MessagePresenter;

import display.AlertDisplay;

public abstract class BaseIAlertProviderActivity extends StyleableActivity implements AlertDisplay
{
    /**
     * Static and overwritten in every onCreate, so it holds the simple class name of whichever
     * subclass instance was created most recently, and all instances share it.
     */
    public static String simpleClassName;
    /**
     * Built when the activity is constructed, so the forwarding methods can use it even before
     * onCreate.
     */
    protected final MessagePresenter dialogHelper = new MessagePresenter(this);

    @Override
    public void showAlertFromResources(String podId, int titleId, int messageId)
    {
        dialogHelper.showAlertFromResources(podId, titleId, messageId);
    }

    @Override
    public void showToast(String title, String message)
    {
        dialogHelper.showToast(title, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        simpleClassName = getClass().getSimpleName();
    }

    public AlertDialog.Builder createResourceDialogBuilder(int title, int message, Integer cssClass)
    {
        return dialogHelper.createDialogBuilderFromResources(title, message, cssClass);
    }

    @Override
    public void showAlert(String podId, String title, String message)
    {
        dialogHelper.showAlert(podId, title, message);
    }

    public AlertDialog.Builder createTextDialogBuilder(String title, String message, Integer cssClass)
    {
        return dialogHelper.createDialogBuilder(title, message, cssClass);
    }

    public AlertDialog createResourceDialogBuilderWithCallback(int title,
                                                               int message, Integer cssClass, MessagePresenter.DialogConfigurator configurator)
    {
        return dialogHelper.showDialogFromResources(title, message, cssClass, configurator);
    }

    public AlertDialog createTextDialogBuilderWithCallback(String title,
                                                           String message, Integer cssClass, MessagePresenter.DialogConfigurator configurator)
    {
        return dialogHelper.showDialog(title, message, cssClass, configurator);
    }

    @Override
    public void showToastFromResource(String podId, int messageId)
    {
        dialogHelper.showToastFromResource(podId, messageId);
    }

}
