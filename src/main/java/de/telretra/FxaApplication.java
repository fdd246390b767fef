package de.telretra;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import de.garrotec.mc.R;

import java.io.File;
import java.util.Date;

/**
 * Abstract superclass for all applications
 *
 */
@SuppressWarnings("WeakerAccess")
public abstract class FxaApplication extends Application {

    // ---------------------------------------------------------------------------------------------
    // Version
    // ---------------------------------------------------------------------------------------------

    /**
     * Holds the source code version of the application.
     */
    public static final class AppVersion {

        // -----------------------------------------------------------------------------------------
        // Properties
        // -----------------------------------------------------------------------------------------

        /**
         * The original release date of this version.
         */
        public final Date releaseDate;


        // -----------------------------------------------------------------------------------------
        // Public methods
        // -----------------------------------------------------------------------------------------

        @Override
        public String toString() {
            //noinspection ConstantConditions
            return (versionName);
        }

        // -----------------------------------------------------------------------------------------
        // Public constants
        // -----------------------------------------------------------------------------------------

        /**
         * The full version name.
         */
        @SuppressWarnings("NullableProblems")
        public final String versionName;

        /**
         * The major version.
         */
        public final int major;
        /**
         * The minor version.
         */
        public final int minor;
        /**
         * The patch version.
         */
        public final int patch;

        /**
         * A short nickname for the version, not including the patch information, i.e. 1.2.
         */
        public final String shortVersion;

        // -----------------------------------------------------------------------------------------
        // Constructors
        // -----------------------------------------------------------------------------------------

        /**
         * Constructs a new instance of {@link AppVersion}.
         *
         * @param releaseDate The date of the release.
         * @param versionName The full version name.
         */
        public AppVersion(Date releaseDate, String versionName) {

            // Without an explicit name, the package version is used, or "0.0.0" if the package
            // info cannot be loaded.
            final PackageInfo packageInfo = packageInfo();
            if (versionName == null)
                versionName = packageInfo != null ? packageInfo.versionName : "0.0.0";
            this.versionName = versionName;

            // The dot is escaped because the separator is a regular expression.
            final StringList tokens = StringUtils.split(versionName, "\\.");

            // Missing or non-numeric parts become 0. "3.1" gives 3, 1, 0; "1.2-rc" gives 1, 0, 0.
            major = parseVersionPart(tokens, 0);
            minor = parseVersionPart(tokens, 1);
            patch = parseVersionPart(tokens, 2);

            // "3.1.4" gives "3.1".
            shortVersion = major + "." + minor;
            this.releaseDate = releaseDate;
        }

        // -----------------------------------------------------------------------------------------
        // Version name parsing
        // -----------------------------------------------------------------------------------------

        public static int parseVersionPart(StringList tokens, int index) {
            if (index >= tokens.size())
                return (0);
            try {
                return (Integer.parseInt(tokens.get(index)));
            } //
            catch (NumberFormatException e) {
                return (0);
            } //
        }

    }

    /**
     * Used to store/load objects in the XML configuration file.
     */
    public enum AppConfigKey implements Config.Key {
        KEY(R.string.FXA_APPLBASE_KEY),
        /**
         * Turns debug features on/off.
         */
        DEBUG(R.string.FXA_APPLBASE_DEBUG),
        /**
         * Turns file logging on/off.
         */
        FLOG_FLAG(R.string.FXA_APPLBASE_FLOG_FLAG),
        /**
         * Turns flushing of the log file on/off.
         */
        FLOG_FLSH(R.string.FXA_APPLBASE_FLOG_FLUSH),
        /**
         * Configures the logfile path and name.
         */
        FLOG_NAME(R.string.FXA_APPLBASE_FLOG_NAME);

        // -------------------------------------------------------------------------------------------
        // Constructors
        // -------------------------------------------------------------------------------------------

        AppConfigKey(int resId) {
            this.resId = resId;
        }
        // -------------------------------------------------------------------------------------------
        // Public constants
        // -------------------------------------------------------------------------------------------

        /**
         * The resource id of the key prefix in the current language.
         */
        public final int resId;

        // -------------------------------------------------------------------------------------------
        // Config.Key
        // -------------------------------------------------------------------------------------------

        @Override
        public String getPrefix() {
            // Looked up on each call, so the prefix follows the current resources.
            return ResourceHelper.getString(resId);
        }

    }

    // -------------------------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------------------------

    public FxaApplication(Class mainClass, String appName, int flags, Date buildDate) {
        this(mainClass, appName, flags, buildDate, null);
    }

    public FxaApplication(Class mainClass, String appName, int flags, Date buildDate, String versionOverride) {


        // Checked only with assertions enabled; the if below keeps the first instance in any case.
        assert instance == null;

        // Any positive flag value marks a debug build.
        this.debugBuild = flags > 0;
        this.mainClass = mainClass;
        this.appName = appName;
        this.appFlags = flags;
        this.buildDate = buildDate;
        this.versionOverride = versionOverride;

        // Only the first instance becomes the global one and registers the shutdown hook.
        if (instance == null) {
            FxaApplication.instance = this;
            Runtime.getRuntime().addShutdownHook(new Thread() {

                @Override
                public void run() {
                    Log2.logInfo("FXAapplication", "App exited.", getTitle());
                    // Closes the log file writer when the runtime shuts down.
                    LogFileWriter.shutdown();
                }
            });
        }
    }

    // -------------------------------------------------------------------------------------------
    // Public constants
    // -------------------------------------------------------------------------------------------

    /**
     * The currently persisted settings.
     */
    public FxaSettings settings;

    /**
     * The main class of the application.
     */
    public final Class mainClass;

    /**
     * The internal application name, without any localization.
     */
    public final String appName;

    // -------------------------------------------------------------------------------------------
    // Factory
    // -------------------------------------------------------------------------------------------

    public void start(FxaSettings settings) {

        assert settings != null;

        // Settings may be set only once per instance.
        assert this.settings == null;

        this.settings = settings;
        // Applied before the listener is added. onReady then runs now and again after every
        // settings change.
        settings.apply();

        settings.addListener(new Config.ChangeListener() {


            @Override
            public void onChanged() {
                onReady();
            }
        });

        onReady();

        Log2.logInfo(getAppName(), "(%s) started successfully.", getTitle());
    }

    public final void startServices() {

        LogcatLogger.install();

        // Any previous writer is closed first, so each settings change reopens the log with the
        // new file and flush options.
        LogFileWriter.shutdown();
        // File logging is on when the setting or the AppHelper flag is set. Flushing after each
        // message follows the same rule.
        if (settings.flogFlag.value || AppHelper.isFlagOn())
            LogFileWriter.init(this.settings.logFile.getFile(),
                    // flush after each message
                    this.settings.flogFlush.value || AppHelper.isFlagOn());

    }

    public void onReady() {
        startServices();
    }

    /**
     * @return The persisted application settings.
     */
    public final FxaSettings getSettings() {
        assert this.settings != null;
        return (this.settings);
    }

    /**
     * @return Whether debug features are turned on, either by the app helper or by the settings.
     */
    public static boolean isDebugBuild() {
        // May create the fallback instance through getInstance().
        return (AppHelper.isDebugOn()) || FxaApplication.getInstance().getSettings().debugFlag.value;
    }

    /**
     * Indicates whether the app was created with debug flags. Please note that there may be different levels
     * of debug features. Consider {@link #isDebugBuild()} or more runtime-specific methods instead.
     *
     * @return Whether the application flags are positive.
     */
    public static boolean isDebug() {
        return (FxaApplication.getInstance().debugBuild);
    }

    public final int appFlags;
    /**
     * Indicates whether the app was created with debug flags.
     *
     */
    public final boolean debugBuild;

    // -------------------------------------------------------------------------------------------
    // Static access
    // -------------------------------------------------------------------------------------------

    /**
     * Ensures that an application instance exists.
     *
     * @return Always null.
     */
    public static AppVersion getVersionDebug() {
        // Only ensures an instance exists; always returns null.
        getInstance();
        return (null);
    }


    /**
     * Returns the current application name.
     *
     * @return The internal name of the current application.
     */
    public static String getAppName() {
        return (getInstance().appName);
    }

    /**
     * Returns the app title duplicated for the notifications
     *
     * @return App name / version
     */
    public static String getTitle() {
        // Built once and cached, so later version changes do not show. This needs an existing
        // instance.
        if (instance.title == null) {
            instance.title = FxaApplication.getAppName() + " - " + FxaApplication.getVersion();
        }
        return (instance.title);

    }


    /**
     * @return The base directory for cache files based on application context.
     */
    public static File getCacheDirectory() {
        return (AppHelper.getAppDir());
    }

    /**
     * Returns the current instance of this application by its
     * instance.
     *
     * @return The current instance of this application.
     */
    /**
     * Stops a path that must not be reached in this build.
     */
    public static void fail() {
        throw new IllegalStateException("FXA: not available in this build");
    }

    public static FxaApplication getInstance() {
        if (instance != null)
            return (instance);
        // Fallback when no application has been installed: an anonymous instance with default
        // settings, started immediately, which also starts the log services.
        instance = new FxaApplication((Class) null, "FXA_Default", 0, new Date()) {


        };
        instance.start(new FxaSettings());
        Log2.logWarning("FXAapplication", "Not installed!");
        return (instance);
    }

    public static FxaApplication instance;

    /**
     * Returns the current application version.
     *
     * @return The current application version, created on first access.
     */
    public static AppVersion getVersion() {
        // Created on first access from the build date and the override.
        if (instance.versionInfo == null)
            instance.versionInfo = new AppVersion(instance.buildDate, instance.versionOverride);
        return (instance.versionInfo);
    }

    /**
     * The build date of the application.
     */
    public final Date buildDate;

    /**
     * This defaults to null, which means the package-info will be used.
     */
    public final String versionOverride;

    public AppVersion versionInfo;

    public String title;

    // -------------------------------------------------------------------------------------------
    // Application
    // -------------------------------------------------------------------------------------------

    @Override
    public void onCreate() {
        super.onCreate();

        // AppHelper must be initialized here, before code that uses AppHelper.getApplication().
        AppHelper.init(this, appName, null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppHelper.clearState();
    }

    /**
     * Persisted settings of the complete app.
     *
     */
    public static class FxaSettings extends Config {

        // ---------------------------------------------------------------------------------------------
        // BaseSettings
        // ---------------------------------------------------------------------------------------------

        public final void loadOptions() {
            // refresh the log-file location
            try {
                // Only with external cache, the log goes next to the external cache directory. Any
                // failure, including a missing external directory, keeps the default file in the
                // app directory.
                if (AppHelper.isUsingExternalCache()) {
                    logFile.setFile(new File(AppHelper.getApplication().getExternalCacheDir().getParentFile(), "log.txt"));
                } //
            } catch (Throwable e) {

            } //

            // load configuration
            BooleanPreference.create(this, this.debugFlag, AppConfigKey.DEBUG);
            // Binds each setting to its config key.
            BooleanPreference.create(this, this.flogFlag, AppConfigKey.FLOG_FLAG);
            BooleanPreference.create(this, this.flogFlush, AppConfigKey.FLOG_FLSH);
            // File preference for the log name with a ".txt" extension.
            FileSetting.create(this, this.logFile, AppConfigKey.FLOG_NAME, false, ".txt");

        }

        // ---------------------------------------------------------------------------------------------
        // FxaSettings
        // ---------------------------------------------------------------------------------------------

        /**
         * Enable debug features.
         */
        public final BooleanSetting debugFlag;
        /**
         * Enable logging to file.
         */
        public final BooleanSetting flogFlag;
        /**
         * Enable immediate logging of each message (slows down execution).
         */
        public final BooleanSetting flogFlush;
        /**
         * Select the app log-file.
         */
        public final FileValue logFile;

        public FxaSettings() {
            // Uses the application's own key prefix.
            this(AppConfigKey.KEY);
        }

        public FxaSettings(Config.Key configKey) {
            super(configKey);

            this.debugFlag = new BooleanSetting(false);
            this.flogFlag = new BooleanSetting(false);
            this.flogFlush = new BooleanSetting(false);
            // Default log file in the app directory; loadOptions may replace it.
            this.logFile = new FileValue(new File(AppHelper.getAppDir(), "log.txt"));


            // Runs after all settings are created, because loadOptions reads them.
            loadOptions();
        }

    }

    /**
     * Retrieve information from the app package
     *
     * @return The package info, or null if it could not be loaded.
     */
    public static PackageInfo packageInfo() {
        return loadPackageInfo();
    }

    public static PackageInfo loadPackageInfo() {
        final Context context = AppHelper.getApplication();
        PackageInfo info = null;
        try {
            // Any failure, including a missing application context, results in null.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable ignore) {
        }
        return (info);

    }

}
