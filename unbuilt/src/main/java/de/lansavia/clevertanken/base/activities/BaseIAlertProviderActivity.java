package de.lansavia.clevertanken.base.activities;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import de.lansavia.clevertanken.base.stylable.StyleableActivity;
import de.lansavia.clevertanken.base.tools.MessagePresenter;

import alert.AlertDisplay;

/**
 * Base activity that passes all AlertDisplay dialog calls to one MessagePresenter bound to this
 * activity.
 */
public abstract class BaseIAlertProviderActivity extends StyleableActivity implements AlertDisplay
{
    /**
     * Static, so it holds the class name of whichever activity subclass ran onCreate most
     * recently.
     */
    public static String simpleClassName;
    /**
     * Built during field initialisation, before onCreate, with this activity as its host.
     */
    protected final MessagePresenter dialogHelper = new MessagePresenter(this);

    @Override
    public void showDialog(String podId, int titleId, int messageId)
    {
        dialogHelper.showDialog(podId, titleId, messageId);
    }

    @Override
    public void showSimpleDialog(String title, String message)
    {
        dialogHelper.showSimpleDialog(title, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        simpleClassName = getClass().getSimpleName();
    }

    public AlertDialog.Builder createResourceDialogBuilder(int title, int message, Integer cssClass)
    {
        return dialogHelper.createResourceDialogBuilder(title, message, cssClass);
    }

    @Override
    public void showTextDialog(String podId, String title, String message)
    {
        dialogHelper.showTextDialog(podId, title, message);
    }

    public AlertDialog.Builder createTextDialogBuilder(String title, String message, Integer cssClass)
    {
        return dialogHelper.createTextDialogBuilder(title, message, cssClass);
    }

    public AlertDialog createResourceDialogBuilderWithCallback(int title,
                                                               int message, Integer cssClass, MessagePresenter.DialogConfigurator configurator)
    {
        return dialogHelper.createResourceDialogBuilderWithCallback(title, message, cssClass, configurator);
    }

    public AlertDialog createTextDialogBuilderWithCallback(String title,
                                                           String message, Integer cssClass, MessagePresenter.DialogConfigurator configurator)
    {
        return dialogHelper.createTextDialogBuilderWithCallback(title, message, cssClass, configurator);
    }

    @Override
    public void showMessageDialog(String podId, int messageId)
    {
        dialogHelper.showMessageDialog(podId, messageId);
    }

}
