/*
 * Builds the app's ongoing status-bar notification, which shows battery level, temperature and
 * estimated time, and uses it to hold a battery service in the foreground. startForeground reads
 * the service's static estimator, number type and status-bar theme, then takes one of two paths.
 * Before Lollipop, buildNotification fills one shared Notification in place. On Lollipop and
 * later, buildNotificationL creates a fresh one through Notification.Builder and stores it in the
 * same field. Both paths start from updateViews, fill either the circle or the basic layout
 * according to the saved battery type, and pick a small icon from one of three static drawable
 * tables, indexed by position.
 */
package personal.jhjeong.app.batterylite;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Each instance wraps one notification. The builders read BatteryService static fields directly,
 * so those fields must hold current values whenever startForeground or a builder runs.
 */
public class BatteryNotification {
    static final String TAG = "BatteryNotification";

    /**
     * This is the notification that startForeground posts. buildNotification mutates this same
     * object and returns it. On Lollipop and later, startForeground overwrites the field with the
     * Builder result, and that new object carries only what the Builder sets.
     */
    Notification mNotification;
    NotificationManager mNotificationManager;
    Context mContext;
    /**
     * Resources of the constructor's context; buildNotification uses them to format its title
     * strings.
     */
    Resources mResources;
    /**
     * Supplies the theme title and content colors that updateViews applies to the text views.
     */
    NotificationThemeLookup mNotificationThemeLookup;
    static boolean mSettingsChanged = true;

    final static int ID = 0;
    static int mNumber = 0;

    /**
     * Caches the context, its resources and the system NotificationManager, creates the theme
     * lookup, and creates an empty Notification with its flags preset. No content or icon is set
     * here; one of the builders must run before anything is posted.
     */
    BatteryNotification(Context context) {
        mContext = context;
        mResources = mContext.getResources();
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        // FLAG_NO_CLEAR keeps the entry from being removed by clear-all, and FLAG_ONGOING_EVENT
        // marks it as ongoing. buildNotification never writes flags, so both persist across every
        // pre-Lollipop rebuild of this object.
        mNotification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        mNotificationThemeLookup = new NotificationThemeLookup(context);
    }

    /**
     * Creates a new RemoteViews from R.layout.notify on every call and sets only text colors.
     * Because each call returns a fresh instance, no text, image or visibility from an earlier
     * build carries over, and the caller must fill them all in again.
     */
    RemoteViews updateViews(Context context) {
        // The notify layout holds both the basic and the circle groups; each build makes one
        // visible and the other invisible.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify);

        // Left and Temperature belong to the basic layout and use the user's font color from the
        // service's static field.
        views.setTextColor(R.id.Left, BatteryService.mFontColor);
        views.setTextColor(R.id.Temperature, BatteryService.mFontColor);

        // The circle-layout labels and the shared estimation text use the theme's title color from
        // the lookup rather than the font color, so they follow the system theme instead of the
        // user setting.
        views.setTextColor(R.id.Left_circle, mNotificationThemeLookup.getTitleColor());
        views.setTextColor(R.id.Temperature_circle, mNotificationThemeLookup.getTitleColor());
        views.setTextColor(R.id.EstimationText, mNotificationThemeLookup.getTitleColor());
        // The hint uses the theme's content color, which is a different shade from the title color
        // set above.
        views.setTextColor(R.id.Hint, mNotificationThemeLookup.getContentColor());

        return views;
    }

    /**
     * Builds the notification for the running platform and promotes the service with it. Both
     * builders take the same three inputs from BatteryService statics, so the result reflects
     * whatever the service last stored there. On the pre-Lollipop path the return value is
     * ignored, because buildNotification has already filled mNotification in place.
     */
    void startForeground(BatteryService service) {
        // buildNotificationL returns null below Lollipop, so this version split must stay in front
        // of it. Otherwise startForeground would receive a null notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            buildNotification(BatteryService.mBatteryEstimator, BatteryService.mNumberType, BatteryService.mStatusbarTheme);
        } else {
            mNotification = buildNotificationL(BatteryService.mBatteryEstimator, BatteryService.mNumberType, BatteryService.mStatusbarTheme);
        }
        // The platform ties the foreground notification to id 10; a later post under the same id
        // replaces this entry instead of adding a second one.
        service.startForeground(10, mNotification);
    }

    /**
     * Leaves the foreground state. Passing true also removes the notification that startForeground
     * posted.
     */
    void stopForeground(BatteryService service) {
        service.stopForeground(true);
    }

    /**
     * Fills the shared mNotification and returns it. statusbarTheme picks the icons: 1 the
     * circular icons, 2 the circular white icons, anything else the quarter-battery icons. The
     * scaled level must lie in 0..100, because it is used directly as an icon index when
     * numberType is 0.
     */
    Notification buildNotification(BatteryService.BatteryEstimator batteryEstimator, int numberType, int statusbarTheme) {
        // Starts from a freshly colored RemoteViews; all content and visibility is filled in
        // below.
        RemoteViews views = updateViews(mContext);

        // iLevel feeds the percentage text and the basic battery image. It also picks the quarter
        // row of mBatteryStatusIcon and, when numberType is 0, the icon column directly.
        int iLevel = batteryEstimator.mScaledLevel;
        int battery_image = BatteryService.getImage(iLevel);
        // The drain state comes from the service's static estimator, not the parameter;
        // startForeground passes that same object, so the two agree on that path. The flag drives
        // the Burn marker, the circle background and the row of the circular icon tables.
        boolean fastDrain = BatteryService.mBatteryEstimator.isFastDrain();
        // The code treats this value as minutes: above 60 it is divided by 60 to get whole hours.
        int estimatedTime = batteryEstimator.getTime();
        // Read on every build, so a change of battery type shows on the next rebuild. Value 1
        // selects the circle layout; any other value selects the basic one.
        int batteryType = BatteryPreferences.getBatteryType(mContext);

        String title;
        // Plugged uses the notify_c_* strings and unplugged the notify_nc_* strings. Each uses an
        // hour form above 60 and a minute form otherwise, so exactly 60 is still shown in minutes.
        if (batteryEstimator.mPlugged > 0) {
            if (estimatedTime > 60) {
                // The hour form passes the whole hours, the next hour up, the unit word for that
                // upper count, and a date from getDate. For estimatedTime 150 that is 2, 3,
                // getHourString(3) and getDate(context, 150), giving a range of two to three
                // hours.
                title = mResources.getString(R.string.notify_c_hour, estimatedTime / 60, estimatedTime / 60 + 1, mResources.getString(BatteryService.getHourString(estimatedTime / 60 + 1)), BatteryService.getDate(mContext, estimatedTime));
            } else {
                title = mResources.getString(R.string.notify_c_minute, estimatedTime, BatteryService.getDate(mContext, estimatedTime));
            }
            // At a scaled level of 100 while plugged, the charging title just built is discarded
            // and the full label is shown. Unplugged at 100 keeps the time estimate.
            if (iLevel == 100) {
                title = mResources.getString(R.string.full_label);
            }
        } else {
            if (estimatedTime > 60) {
                title = mResources.getString(R.string.notify_nc_hour, estimatedTime / 60, estimatedTime / 60 + 1, mResources.getString(BatteryService.getHourString(estimatedTime / 60 + 1)), BatteryService.getDate(mContext, estimatedTime));
            } else {
                title = mResources.getString(R.string.notify_nc_minute, estimatedTime, BatteryService.getDate(mContext, estimatedTime));
            }
        }

        // Circle layout: the basic group is made invisible, not gone, and the circle group
        // visible. The same title and percentage then fill the circle views.
        if (batteryType == 1) {  //circle battery
            views.setViewVisibility(R.id.basicLayout, View.INVISIBLE);
            views.setViewVisibility(R.id.circleLayout, View.VISIBLE);
            views.setTextViewText(R.id.EstimationText, title);
            views.setTextViewText(R.id.Left_circle, String.valueOf(iLevel) + "%");
            // A temperature of exactly 0 is treated as no reading and hides the label instead of
            // showing a zero value.
            if (batteryEstimator.mTemperature == 0) {
                views.setViewVisibility(R.id.Temperature_circle, View.INVISIBLE);
            } else {
                views.setViewVisibility(R.id.Temperature_circle, View.VISIBLE);
                views.setTextViewText(R.id.Temperature_circle, BatteryService.getTemperature(mContext, batteryEstimator.mTemperature));
            }
            // getCircleBattery draws the background from the scaled level, the service background
            // color, the drain flag and the plugged state, so the circle picture changes with
            // every rebuild.
            views.setImageViewBitmap(R.id.Background, BatteryService.getCircleBattery(batteryEstimator.mScaledLevel, BatteryService.mBGColor, fastDrain, (batteryEstimator.mPlugged > 0) ? true : false));
        } else {
            // Basic layout: mirrors the circle branch, but also shows the Burn view only during
            // fast drain and sets the battery picture from getImage(iLevel).
            views.setViewVisibility(R.id.basicLayout, View.VISIBLE);
            views.setViewVisibility(R.id.circleLayout, View.INVISIBLE);
            views.setViewVisibility(R.id.Burn, fastDrain ? View.VISIBLE : View.INVISIBLE);
            views.setTextViewText(R.id.EstimationText, title);
            // The percentage text is the scaled level with a "%" suffix, for example "57%".
            views.setTextViewText(R.id.Left, String.valueOf(iLevel) + "%");
            if (batteryEstimator.mTemperature == 0) {
                views.setViewVisibility(R.id.Temperature, View.INVISIBLE);
            } else {
                views.setViewVisibility(R.id.Temperature, View.VISIBLE);
                views.setTextViewText(R.id.Temperature, BatteryService.getTemperature(mContext, batteryEstimator.mTemperature));
            }
            views.setImageViewResource(R.id.Battery, battery_image);
            // The basic background is loaded by loadBitmap from the BG1x1RES resource and the
            // BG1x1PATH path constants of the service.
            views.setImageViewBitmap(R.id.Background, BatteryService.loadBitmap(mContext, BatteryService.BG1x1RES, BatteryService.BG1x1PATH));
        }

        // The timestamp is reset on every rebuild, so the entry's time reflects the last update.
        mNotification.when = System.currentTimeMillis();
        // number serves as scratch space for choosing the icon: 0 for type 0, the level for type
        // 1, the time for type 2, and getTemperatureN for any other type. For type 2, values below
        // 60 stay in minutes and 60 or more become whole hours: 45 gives 45, 60 gives 1, 150 gives
        // 2.
        if (numberType == 0) {
            mNotification.number = 0;
        } else {
            if (numberType == 1) mNotification.number = iLevel;
            else if (numberType == 2) mNotification.number = (estimatedTime < 60) ? estimatedTime : estimatedTime / 60;
            else mNotification.number = BatteryService.getTemperatureN(batteryEstimator.mTemperature);
            // After this clamp the value is at least 0, so a zero or negative reading maps to
            // column 0.
            if (mNotification.number <= 0) mNotification.number = 0;
        }

        // Themes 1 and 2 read circular tables, using row 0 on fast drain and row 1 otherwise. A
        // number below 0 picks column 102, above 100 picks column 103, and anything else indexes
        // the column directly.
        if (statusbarTheme == 1) {
            if (mNotification.number < 0) mNotification.icon = mCircularStatusIcons[( fastDrain) ? 0 : 1][102];
            else if (mNotification.number > 100) mNotification.icon = mCircularStatusIcons[( fastDrain) ? 0 : 1][103];
            else mNotification.icon = mCircularStatusIcons[( fastDrain) ? 0 : 1][mNotification.number];
            // With numberType 0 the icon follows the level instead, replacing the choice above.
            // This is why the scaled level must stay within 0..100.
            if (numberType == 0) {
                mNotification.icon = mCircularStatusIcons[( fastDrain) ? 0 : 1][iLevel];
            }
            // For the time display, a zero estimate uses column 101 in place of the digit-0 icon.
            if (numberType == 2 && estimatedTime == 0)
                mNotification.icon = mCircularStatusIcons[( fastDrain) ? 0 : 1][101];
        } else if (statusbarTheme == 2) {
            // Theme 2 applies the same column rules to the white circular table.
            if (mNotification.number < 0) mNotification.icon = mCircularWhiteStatusIcons[( fastDrain) ? 0 : 1][102];
            else if (mNotification.number > 100) mNotification.icon = mCircularWhiteStatusIcons[( fastDrain) ? 0 : 1][103];
            else mNotification.icon = mCircularWhiteStatusIcons[( fastDrain) ? 0 : 1][mNotification.number];
            if (numberType == 0) {
                mNotification.icon = mCircularWhiteStatusIcons[( fastDrain) ? 0 : 1][iLevel];
            }
            if (numberType == 2 && estimatedTime == 0)
                mNotification.icon = mCircularWhiteStatusIcons[( fastDrain) ? 0 : 1][101];
        } else {
            // Any other theme uses the quarter table with row min(iLevel / 25, 3): 24 gives row 0,
            // 60 gives row 2, and 100 gives 4, clamped to row 3. Columns follow the same rules as
            // the circular themes.
            if (mNotification.number < 0) mNotification.icon = mBatteryStatusIcon[Math.min( iLevel / 25, 3)][102];
            else if (mNotification.number > 100) mNotification.icon = mBatteryStatusIcon[Math.min( iLevel / 25, 3)][103];
            else mNotification.icon = mBatteryStatusIcon[Math.min( iLevel / 25, 3)][mNotification.number];
            // For example, level 100 with numberType 0 reads row 3, column 100.
            if (numberType == 0) {
                mNotification.icon = mBatteryStatusIcon[Math.min( iLevel / 25, 3)][iLevel];
            }
            if (numberType == 2 && estimatedTime == 0)
                mNotification.icon = mBatteryStatusIcon[Math.min( iLevel / 25, 3)][101];
        }
        // number was needed only to pick the icon. It is cleared here so the notification itself
        // carries no count.
        mNotification.number = 0;
        // The freshly built views become the content view, and updateClickIntent supplies a new
        // click intent on each rebuild.
        mNotification.contentView = views;
        mNotification.contentIntent = BatteryService.updateClickIntent(mContext);

        // Returns the shared field itself, so the result and mNotification are the same object and
        // later rebuilds change it.
        return mNotification;
    }

    // Build Notification for Lollipop or higher version OS
    Notification buildNotificationL(BatteryService.BatteryEstimator batteryEstimator, int numberType, int statusbarTheme) {
        // Stays null unless the version check below passes.
        Notification notification  = null;

        int iLevel = batteryEstimator.mScaledLevel;
        boolean fastDrain = BatteryService.mBatteryEstimator.isFastDrain();
        int estimatedTime = batteryEstimator.getTime();

        // Read on every build, so a battery-type change applies on the next rebuild without
        // restarting the service.
        int battery_type = BatteryPreferences.getBatteryType(mContext);
        RemoteViews views = updateViews(mContext);
        // Only the basic layout uses this image, but it is computed for either battery type.
        int battery_image = BatteryService.getImage(iLevel);
        // All content building happens inside this check, so on versions before Lollipop the
        // method returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Scaled level, "%, " and the getTemperature text. This line is built even when the
            // temperature is 0, unlike the layout labels, which hide in that case.
            String level = batteryEstimator.mScaledLevel +"%, " + BatteryService.getTemperature(mContext, batteryEstimator.mTemperature);
            String estimated_Time = "";
            // Empty at level 100. Otherwise it is ", " followed by whole hours with "h" above 60
            // or minutes with "m", then the date in parentheses. For 150 that is ", 2h(" plus
            // getDate(150) plus ")", which keeps only the lower bound of the older
            // two-to-three-hour range.
            if (batteryEstimator.mPlugged > 0) {
                estimated_Time = iLevel == 100 ? "" : String.format(", %s(%s)",
                        estimatedTime > 60 ? estimatedTime / 60 + "h" : estimatedTime + "m", BatteryService.getDate(mContext, estimatedTime));
            } else {
                // The unplugged branch builds an identical suffix. In this method the plugged
                // state affects only the circle background, through getCircleBattery.
                estimated_Time = iLevel == 100 ? "" : String.format(", %s(%s)",
                        estimatedTime > 60 ? estimatedTime / 60 + "h" : estimatedTime + "m", BatteryService.getDate(mContext, estimatedTime));
            }

            if (battery_type == 1) {  //circle battery
                views.setViewVisibility(R.id.basicLayout, View.INVISIBLE);
                views.setViewVisibility(R.id.circleLayout, View.VISIBLE);
                // The estimation views show the same short suffix as the content text, including
                // its leading comma and space.
                views.setTextViewText(R.id.EstimationText, estimated_Time);
                views.setTextViewText(R.id.Left_circle, String.valueOf(iLevel) + "%");
                // A temperature of 0 hides the circle label here too.
                if (batteryEstimator.mTemperature == 0) {
                    views.setViewVisibility(R.id.Temperature_circle, View.INVISIBLE);
                } else {
                    views.setViewVisibility(R.id.Temperature_circle, View.VISIBLE);
                    views.setTextViewText(R.id.Temperature_circle, BatteryService.getTemperature(mContext, batteryEstimator.mTemperature));
                }
                views.setImageViewBitmap(R.id.Background, BatteryService.getCircleBattery(batteryEstimator.mScaledLevel, BatteryService.mBGColor, fastDrain, (batteryEstimator.mPlugged > 0) ? true : false));
            } else {
                views.setViewVisibility(R.id.basicLayout, View.VISIBLE);
                views.setViewVisibility(R.id.circleLayout, View.INVISIBLE);
                // The Burn marker appears only when the estimator reports fast drain.
                views.setViewVisibility(R.id.Burn, fastDrain ? View.VISIBLE : View.INVISIBLE);
                views.setTextViewText(R.id.EstimationText, estimated_Time);
                views.setTextViewText(R.id.Left, String.valueOf(iLevel) + "%");
                if (batteryEstimator.mTemperature == 0) {
                    views.setViewVisibility(R.id.Temperature, View.INVISIBLE);
                } else {
                    views.setViewVisibility(R.id.Temperature, View.VISIBLE);
                    views.setTextViewText(R.id.Temperature, BatteryService.getTemperature(mContext, batteryEstimator.mTemperature));
                }
                views.setImageViewResource(R.id.Battery, battery_image);
                views.setImageViewBitmap(R.id.Background, BatteryService.loadBitmap(mContext, BatteryService.BG1x1RES, BatteryService.BG1x1PATH));
            }
            // n follows the same rule as number in buildNotification but stays local, since it is
            // used only to choose the icon. For estimatedTime 60, n is 1 while the text above says
            // "60m": the number switches to hours at 60, but the text switches only above 60.
            int n = 0;
            if (numberType == 0) {
                n = 0;

            } else {
                if (numberType == 1) n = iLevel;
                else if (numberType == 2) n = (estimatedTime < 60) ? estimatedTime : estimatedTime / 60;
                else n = BatteryService.getTemperatureN(batteryEstimator.mTemperature);
                // A zero or negative result becomes 0, which selects column 0 below.
                if (n <= 0) n = 0;

            }
            int status_icon;
            // Uses the same tables, row choice and column rules as buildNotification. status_icon
            // is assigned in every branch, which Java requires before it is passed to
            // setSmallIcon.
            if (statusbarTheme == 1) {
                if (n < 0) status_icon = mCircularStatusIcons[( fastDrain) ? 0 : 1][102];
                else if (n > 100) status_icon = mCircularStatusIcons[( fastDrain) ? 0 : 1][103];
                else status_icon = mCircularStatusIcons[(fastDrain) ? 0 : 1][n];
                // With numberType 0 the level indexes the column directly, so it must lie in
                // 0..100.
                if (numberType == 0) status_icon = mCircularStatusIcons[(fastDrain) ? 0 : 1][iLevel];
                // A zero time estimate uses column 101, replacing the digit-0 icon.
                if (numberType == 2 && estimatedTime == 0) status_icon = mCircularStatusIcons[(fastDrain) ? 0 : 1][101];
            } else if (statusbarTheme == 2) {
                if (n < 0) status_icon = mCircularWhiteStatusIcons[( fastDrain) ? 0 : 1][102];
                else if (n > 100) status_icon = mCircularWhiteStatusIcons[(fastDrain) ? 0 : 1][103];
                else status_icon = mCircularWhiteStatusIcons[( fastDrain) ? 0 : 1][n];
                if (numberType == 0) status_icon = mCircularWhiteStatusIcons[(fastDrain) ? 0 : 1][iLevel];
                if (numberType == 2 && estimatedTime == 0) status_icon = mCircularWhiteStatusIcons[(fastDrain) ? 0 : 1][101];
            } else {
                // Quarter row again: level 60 reads row 2, and level 100 clamps from 4 to row 3.
                if (n < 0) status_icon = mBatteryStatusIcon[Math.min(iLevel / 25, 3)][102];
                else if (n > 100) status_icon = mBatteryStatusIcon[Math.min(iLevel / 25, 3)][103];
                else status_icon = mBatteryStatusIcon[Math.min(iLevel / 25, 3)][n];
                if (numberType == 0) status_icon = mBatteryStatusIcon[Math.min(iLevel / 25, 3)][iLevel];
                if (numberType == 2 && estimatedTime == 0) status_icon = mBatteryStatusIcon[Math.min(iLevel / 25, 3)][101];
            }

            // Sets the title from battery_title_name and the text to the level line plus the time
            // suffix. It also sets the accent color from the service background color, the click
            // intent, the ongoing flag (the Builder counterpart of FLAG_ONGOING_EVENT), the status
            // category, and public visibility so the full content may appear on the lock screen.
            Notification.Builder builder = new Notification.Builder(mContext);
            builder.setWhen(System.currentTimeMillis())
                    .setContentTitle(mContext.getString(R.string.battery_title_name))
                    .setContentText(level + estimated_Time)
                    .setColor(BatteryService.mBGColor)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(BatteryService.updateClickIntent(mContext))
                    .setOngoing(true)
                    .setSmallIcon(status_icon)
                    .setCategory(Notification.CATEGORY_STATUS)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
            // Attaches the custom layout built above as the notification's content view.
            builder.setContent(views);
            notification = builder.build();
        }

        // Null below Lollipop; otherwise a new notification that shares no state with earlier
        // builds.
        return notification;
    }

    /**
     * Quarter-battery icons: four rows, one per level quarter chosen by min(iLevel / 25, 3). Each
     * row has 104 entries: columns 0 through 100 for the number shown, then 101 for a zero time
     * estimate, 102 for a number below 0, and 103 for a number over 100. Both builders index by
     * position, so this column order must be kept.
     */
    final static int[][] mBatteryStatusIcon = {
            {
                    R.drawable.battery_25_0, R.drawable.battery_25_1, R.drawable.battery_25_2, R.drawable.battery_25_3,
                    R.drawable.battery_25_4, R.drawable.battery_25_5, R.drawable.battery_25_6, R.drawable.battery_25_7,
                    R.drawable.battery_25_8, R.drawable.battery_25_9, R.drawable.battery_25_10, R.drawable.battery_25_11,
                    R.drawable.battery_25_12, R.drawable.battery_25_13, R.drawable.battery_25_14, R.drawable.battery_25_15,
                    R.drawable.battery_25_16, R.drawable.battery_25_17, R.drawable.battery_25_18, R.drawable.battery_25_19,
                    R.drawable.battery_25_20, R.drawable.battery_25_21, R.drawable.battery_25_22, R.drawable.battery_25_23,
                    R.drawable.battery_25_24, R.drawable.battery_25_25, R.drawable.battery_25_26, R.drawable.battery_25_27,
                    R.drawable.battery_25_28, R.drawable.battery_25_29, R.drawable.battery_25_30, R.drawable.battery_25_31,
                    R.drawable.battery_25_32, R.drawable.battery_25_33, R.drawable.battery_25_34, R.drawable.battery_25_35,
                    R.drawable.battery_25_36, R.drawable.battery_25_37, R.drawable.battery_25_38, R.drawable.battery_25_39,
                    R.drawable.battery_25_40, R.drawable.battery_25_41, R.drawable.battery_25_42, R.drawable.battery_25_43,
                    R.drawable.battery_25_44, R.drawable.battery_25_45, R.drawable.battery_25_46, R.drawable.battery_25_47,
                    R.drawable.battery_25_48, R.drawable.battery_25_49, R.drawable.battery_25_50, R.drawable.battery_25_51,
                    R.drawable.battery_25_52, R.drawable.battery_25_53, R.drawable.battery_25_54, R.drawable.battery_25_55,
                    R.drawable.battery_25_56, R.drawable.battery_25_57, R.drawable.battery_25_58, R.drawable.battery_25_59,
                    R.drawable.battery_25_60, R.drawable.battery_25_61, R.drawable.battery_25_62, R.drawable.battery_25_63,
                    R.drawable.battery_25_64, R.drawable.battery_25_65, R.drawable.battery_25_66, R.drawable.battery_25_67,
                    R.drawable.battery_25_68, R.drawable.battery_25_69, R.drawable.battery_25_70, R.drawable.battery_25_71,
                    R.drawable.battery_25_72, R.drawable.battery_25_73, R.drawable.battery_25_74, R.drawable.battery_25_75,
                    R.drawable.battery_25_76, R.drawable.battery_25_77, R.drawable.battery_25_78, R.drawable.battery_25_79,
                    R.drawable.battery_25_80, R.drawable.battery_25_81, R.drawable.battery_25_82, R.drawable.battery_25_83,
                    R.drawable.battery_25_84, R.drawable.battery_25_85, R.drawable.battery_25_86, R.drawable.battery_25_87,
                    R.drawable.battery_25_88, R.drawable.battery_25_89, R.drawable.battery_25_90, R.drawable.battery_25_91,
                    R.drawable.battery_25_92, R.drawable.battery_25_93, R.drawable.battery_25_94, R.drawable.battery_25_95,
                    R.drawable.battery_25_96, R.drawable.battery_25_97, R.drawable.battery_25_98, R.drawable.battery_25_99,
                    R.drawable.battery_25_100,
                    R.drawable.battery_25_f,
                    R.drawable.battery_25_c,
                    R.drawable.battery_25_h
            },
            {
                    R.drawable.battery_50_0, R.drawable.battery_50_1, R.drawable.battery_50_2, R.drawable.battery_50_3,
                    R.drawable.battery_50_4, R.drawable.battery_50_5, R.drawable.battery_50_6, R.drawable.battery_50_7,
                    R.drawable.battery_50_8, R.drawable.battery_50_9, R.drawable.battery_50_10, R.drawable.battery_50_11,
                    R.drawable.battery_50_12, R.drawable.battery_50_13, R.drawable.battery_50_14, R.drawable.battery_50_15,
                    R.drawable.battery_50_16, R.drawable.battery_50_17, R.drawable.battery_50_18, R.drawable.battery_50_19,
                    R.drawable.battery_50_20, R.drawable.battery_50_21, R.drawable.battery_50_22, R.drawable.battery_50_23,
                    R.drawable.battery_50_24, R.drawable.battery_50_25, R.drawable.battery_50_26, R.drawable.battery_50_27,
                    R.drawable.battery_50_28, R.drawable.battery_50_29, R.drawable.battery_50_30, R.drawable.battery_50_31,
                    R.drawable.battery_50_32, R.drawable.battery_50_33, R.drawable.battery_50_34, R.drawable.battery_50_35,
                    R.drawable.battery_50_36, R.drawable.battery_50_37, R.drawable.battery_50_38, R.drawable.battery_50_39,
                    R.drawable.battery_50_40, R.drawable.battery_50_41, R.drawable.battery_50_42, R.drawable.battery_50_43,
                    R.drawable.battery_50_44, R.drawable.battery_50_45, R.drawable.battery_50_46, R.drawable.battery_50_47,
                    R.drawable.battery_50_48, R.drawable.battery_50_49, R.drawable.battery_50_50, R.drawable.battery_50_51,
                    R.drawable.battery_50_52, R.drawable.battery_50_53, R.drawable.battery_50_54, R.drawable.battery_50_55,
                    R.drawable.battery_50_56, R.drawable.battery_50_57, R.drawable.battery_50_58, R.drawable.battery_50_59,
                    R.drawable.battery_50_60, R.drawable.battery_50_61, R.drawable.battery_50_62, R.drawable.battery_50_63,
                    R.drawable.battery_50_64, R.drawable.battery_50_65, R.drawable.battery_50_66, R.drawable.battery_50_67,
                    R.drawable.battery_50_68, R.drawable.battery_50_69, R.drawable.battery_50_70, R.drawable.battery_50_71,
                    R.drawable.battery_50_72, R.drawable.battery_50_73, R.drawable.battery_50_74, R.drawable.battery_50_75,
                    R.drawable.battery_50_76, R.drawable.battery_50_77, R.drawable.battery_50_78, R.drawable.battery_50_79,
                    R.drawable.battery_50_80, R.drawable.battery_50_81, R.drawable.battery_50_82, R.drawable.battery_50_83,
                    R.drawable.battery_50_84, R.drawable.battery_50_85, R.drawable.battery_50_86, R.drawable.battery_50_87,
                    R.drawable.battery_50_88, R.drawable.battery_50_89, R.drawable.battery_50_90, R.drawable.battery_50_91,
                    R.drawable.battery_50_92, R.drawable.battery_50_93, R.drawable.battery_50_94, R.drawable.battery_50_95,
                    R.drawable.battery_50_96, R.drawable.battery_50_97, R.drawable.battery_50_98, R.drawable.battery_50_99,
                    R.drawable.battery_50_100,
                    R.drawable.battery_50_f,
                    R.drawable.battery_50_c,
                    R.drawable.battery_50_h

            },
            {
                    R.drawable.battery_75_0, R.drawable.battery_75_1, R.drawable.battery_75_2, R.drawable.battery_75_3,
                    R.drawable.battery_75_4, R.drawable.battery_75_5, R.drawable.battery_75_6, R.drawable.battery_75_7,
                    R.drawable.battery_75_8, R.drawable.battery_75_9, R.drawable.battery_75_10, R.drawable.battery_75_11,
                    R.drawable.battery_75_12, R.drawable.battery_75_13, R.drawable.battery_75_14, R.drawable.battery_75_15,
                    R.drawable.battery_75_16, R.drawable.battery_75_17, R.drawable.battery_75_18, R.drawable.battery_75_19,
                    R.drawable.battery_75_20, R.drawable.battery_75_21, R.drawable.battery_75_22, R.drawable.battery_75_23,
                    R.drawable.battery_75_24, R.drawable.battery_75_25, R.drawable.battery_75_26, R.drawable.battery_75_27,
                    R.drawable.battery_75_28, R.drawable.battery_75_29, R.drawable.battery_75_30, R.drawable.battery_75_31,
                    R.drawable.battery_75_32, R.drawable.battery_75_33, R.drawable.battery_75_34, R.drawable.battery_75_35,
                    R.drawable.battery_75_36, R.drawable.battery_75_37, R.drawable.battery_75_38, R.drawable.battery_75_39,
                    R.drawable.battery_75_40, R.drawable.battery_75_41, R.drawable.battery_75_42, R.drawable.battery_75_43,
                    R.drawable.battery_75_44, R.drawable.battery_75_45, R.drawable.battery_75_46, R.drawable.battery_75_47,
                    R.drawable.battery_75_48, R.drawable.battery_75_49, R.drawable.battery_75_50, R.drawable.battery_75_51,
                    R.drawable.battery_75_52, R.drawable.battery_75_53, R.drawable.battery_75_54, R.drawable.battery_75_55,
                    R.drawable.battery_75_56, R.drawable.battery_75_57, R.drawable.battery_75_58, R.drawable.battery_75_59,
                    R.drawable.battery_75_60, R.drawable.battery_75_61, R.drawable.battery_75_62, R.drawable.battery_75_63,
                    R.drawable.battery_75_64, R.drawable.battery_75_65, R.drawable.battery_75_66, R.drawable.battery_75_67,
                    R.drawable.battery_75_68, R.drawable.battery_75_69, R.drawable.battery_75_70, R.drawable.battery_75_71,
                    R.drawable.battery_75_72, R.drawable.battery_75_73, R.drawable.battery_75_74, R.drawable.battery_75_75,
                    R.drawable.battery_75_76, R.drawable.battery_75_77, R.drawable.battery_75_78, R.drawable.battery_75_79,
                    R.drawable.battery_75_80, R.drawable.battery_75_81, R.drawable.battery_75_82, R.drawable.battery_75_83,
                    R.drawable.battery_75_84, R.drawable.battery_75_85, R.drawable.battery_75_86, R.drawable.battery_75_87,
                    R.drawable.battery_75_88, R.drawable.battery_75_89, R.drawable.battery_75_90, R.drawable.battery_75_91,
                    R.drawable.battery_75_92, R.drawable.battery_75_93, R.drawable.battery_75_94, R.drawable.battery_75_95,
                    R.drawable.battery_75_96, R.drawable.battery_75_97, R.drawable.battery_75_98, R.drawable.battery_75_99,
                    R.drawable.battery_75_100,
                    R.drawable.battery_75_f,
                    R.drawable.battery_75_c,
                    R.drawable.battery_75_h
            },
            {
                    R.drawable.battery_100_0, R.drawable.battery_100_1, R.drawable.battery_100_2, R.drawable.battery_100_3,
                    R.drawable.battery_100_4, R.drawable.battery_100_5, R.drawable.battery_100_6, R.drawable.battery_100_7,
                    R.drawable.battery_100_8, R.drawable.battery_100_9, R.drawable.battery_100_10, R.drawable.battery_100_11,
                    R.drawable.battery_100_12, R.drawable.battery_100_13, R.drawable.battery_100_14, R.drawable.battery_100_15,
                    R.drawable.battery_100_16, R.drawable.battery_100_17, R.drawable.battery_100_18, R.drawable.battery_100_19,
                    R.drawable.battery_100_20, R.drawable.battery_100_21, R.drawable.battery_100_22, R.drawable.battery_100_23,
                    R.drawable.battery_100_24, R.drawable.battery_100_25, R.drawable.battery_100_26, R.drawable.battery_100_27,
                    R.drawable.battery_100_28, R.drawable.battery_100_29, R.drawable.battery_100_30, R.drawable.battery_100_31,
                    R.drawable.battery_100_32, R.drawable.battery_100_33, R.drawable.battery_100_34, R.drawable.battery_100_35,
                    R.drawable.battery_100_36, R.drawable.battery_100_37, R.drawable.battery_100_38, R.drawable.battery_100_39,
                    R.drawable.battery_100_40, R.drawable.battery_100_41, R.drawable.battery_100_42, R.drawable.battery_100_43,
                    R.drawable.battery_100_44, R.drawable.battery_100_45, R.drawable.battery_100_46, R.drawable.battery_100_47,
                    R.drawable.battery_100_48, R.drawable.battery_100_49, R.drawable.battery_100_50, R.drawable.battery_100_51,
                    R.drawable.battery_100_52, R.drawable.battery_100_53, R.drawable.battery_100_54, R.drawable.battery_100_55,
                    R.drawable.battery_100_56, R.drawable.battery_100_57, R.drawable.battery_100_58, R.drawable.battery_100_59,
                    R.drawable.battery_100_60, R.drawable.battery_100_61, R.drawable.battery_100_62, R.drawable.battery_100_63,
                    R.drawable.battery_100_64, R.drawable.battery_100_65, R.drawable.battery_100_66, R.drawable.battery_100_67,
                    R.drawable.battery_100_68, R.drawable.battery_100_69, R.drawable.battery_100_70, R.drawable.battery_100_71,
                    R.drawable.battery_100_72, R.drawable.battery_100_73, R.drawable.battery_100_74, R.drawable.battery_100_75,
                    R.drawable.battery_100_76, R.drawable.battery_100_77, R.drawable.battery_100_78, R.drawable.battery_100_79,
                    R.drawable.battery_100_80, R.drawable.battery_100_81, R.drawable.battery_100_82, R.drawable.battery_100_83,
                    R.drawable.battery_100_84, R.drawable.battery_100_85, R.drawable.battery_100_86, R.drawable.battery_100_87,
                    R.drawable.battery_100_88, R.drawable.battery_100_89, R.drawable.battery_100_90, R.drawable.battery_100_91,
                    R.drawable.battery_100_92, R.drawable.battery_100_93, R.drawable.battery_100_94, R.drawable.battery_100_95,
                    R.drawable.battery_100_96, R.drawable.battery_100_97, R.drawable.battery_100_98, R.drawable.battery_100_99,
                    R.drawable.battery_100_100,
                    R.drawable.battery_100_f,
                    R.drawable.battery_100_c,
                    R.drawable.battery_100_h
            }
    };

    /**
     * Circular icons: row 0 is read on fast drain and row 1 otherwise. Each row has 105 entries:
     * columns 0 through 100, then 101 for a zero time estimate, 102 below 0, 103 above 100, and a
     * further entry at 104. The builders index by position, so the order must stay as it is.
     */
    final static int[][] mCircularStatusIcons = {
            {
                    R.drawable.circular_battery_b_0, R.drawable.circular_battery_b_1, R.drawable.circular_battery_b_2, R.drawable.circular_battery_b_3,
                    R.drawable.circular_battery_b_4, R.drawable.circular_battery_b_5, R.drawable.circular_battery_b_6, R.drawable.circular_battery_b_7,
                    R.drawable.circular_battery_b_8, R.drawable.circular_battery_b_9, R.drawable.circular_battery_b_10, R.drawable.circular_battery_b_11,
                    R.drawable.circular_battery_b_12, R.drawable.circular_battery_b_13, R.drawable.circular_battery_b_14, R.drawable.circular_battery_b_15,
                    R.drawable.circular_battery_b_16, R.drawable.circular_battery_b_17, R.drawable.circular_battery_b_18, R.drawable.circular_battery_b_19,
                    R.drawable.circular_battery_b_20, R.drawable.circular_battery_b_21, R.drawable.circular_battery_b_22, R.drawable.circular_battery_b_23,
                    R.drawable.circular_battery_b_24, R.drawable.circular_battery_b_25, R.drawable.circular_battery_b_26, R.drawable.circular_battery_b_27,
                    R.drawable.circular_battery_b_28, R.drawable.circular_battery_b_29, R.drawable.circular_battery_b_30, R.drawable.circular_battery_b_31,
                    R.drawable.circular_battery_b_32, R.drawable.circular_battery_b_33, R.drawable.circular_battery_b_34, R.drawable.circular_battery_b_35,
                    R.drawable.circular_battery_b_36, R.drawable.circular_battery_b_37, R.drawable.circular_battery_b_38, R.drawable.circular_battery_b_39,
                    R.drawable.circular_battery_b_40, R.drawable.circular_battery_b_41, R.drawable.circular_battery_b_42, R.drawable.circular_battery_b_43,
                    R.drawable.circular_battery_b_44, R.drawable.circular_battery_b_45, R.drawable.circular_battery_b_46, R.drawable.circular_battery_b_47,
                    R.drawable.circular_battery_b_48, R.drawable.circular_battery_b_49, R.drawable.circular_battery_b_50, R.drawable.circular_battery_b_51,
                    R.drawable.circular_battery_b_52, R.drawable.circular_battery_b_53, R.drawable.circular_battery_b_54, R.drawable.circular_battery_b_55,
                    R.drawable.circular_battery_b_56, R.drawable.circular_battery_b_57, R.drawable.circular_battery_b_58, R.drawable.circular_battery_b_59,
                    R.drawable.circular_battery_b_60, R.drawable.circular_battery_b_61, R.drawable.circular_battery_b_62, R.drawable.circular_battery_b_63,
                    R.drawable.circular_battery_b_64, R.drawable.circular_battery_b_65, R.drawable.circular_battery_b_66, R.drawable.circular_battery_b_67,
                    R.drawable.circular_battery_b_68, R.drawable.circular_battery_b_69, R.drawable.circular_battery_b_70, R.drawable.circular_battery_b_71,
                    R.drawable.circular_battery_b_72, R.drawable.circular_battery_b_73, R.drawable.circular_battery_b_74, R.drawable.circular_battery_b_75,
                    R.drawable.circular_battery_b_76, R.drawable.circular_battery_b_77, R.drawable.circular_battery_b_78, R.drawable.circular_battery_b_79,
                    R.drawable.circular_battery_b_80, R.drawable.circular_battery_b_81, R.drawable.circular_battery_b_82, R.drawable.circular_battery_b_83,
                    R.drawable.circular_battery_b_84, R.drawable.circular_battery_b_85, R.drawable.circular_battery_b_86, R.drawable.circular_battery_b_87,
                    R.drawable.circular_battery_b_88, R.drawable.circular_battery_b_89, R.drawable.circular_battery_b_90, R.drawable.circular_battery_b_91,
                    R.drawable.circular_battery_b_92, R.drawable.circular_battery_b_93, R.drawable.circular_battery_b_94, R.drawable.circular_battery_b_95,
                    R.drawable.circular_battery_b_96, R.drawable.circular_battery_b_97, R.drawable.circular_battery_b_98, R.drawable.circular_battery_b_99,
                    R.drawable.circular_battery_b_100,
                    R.drawable.circular_battery_f,
                    R.drawable.circular_battery_b_under,
                    R.drawable.circular_battery_b_over,
                    R.drawable.circular_battery_b_charge
            },
            {
                    R.drawable.circular_battery_0, R.drawable.circular_battery_1, R.drawable.circular_battery_2, R.drawable.circular_battery_3,
                    R.drawable.circular_battery_4, R.drawable.circular_battery_5, R.drawable.circular_battery_6, R.drawable.circular_battery_7,
                    R.drawable.circular_battery_8, R.drawable.circular_battery_9, R.drawable.circular_battery_10, R.drawable.circular_battery_11,
                    R.drawable.circular_battery_12, R.drawable.circular_battery_13, R.drawable.circular_battery_14, R.drawable.circular_battery_15,
                    R.drawable.circular_battery_16, R.drawable.circular_battery_17, R.drawable.circular_battery_18, R.drawable.circular_battery_19,
                    R.drawable.circular_battery_20, R.drawable.circular_battery_21, R.drawable.circular_battery_22, R.drawable.circular_battery_23,
                    R.drawable.circular_battery_24, R.drawable.circular_battery_25, R.drawable.circular_battery_26, R.drawable.circular_battery_27,
                    R.drawable.circular_battery_28, R.drawable.circular_battery_29, R.drawable.circular_battery_30, R.drawable.circular_battery_31,
                    R.drawable.circular_battery_32, R.drawable.circular_battery_33, R.drawable.circular_battery_34, R.drawable.circular_battery_35,
                    R.drawable.circular_battery_36, R.drawable.circular_battery_37, R.drawable.circular_battery_38, R.drawable.circular_battery_39,
                    R.drawable.circular_battery_40, R.drawable.circular_battery_41, R.drawable.circular_battery_42, R.drawable.circular_battery_43,
                    R.drawable.circular_battery_44, R.drawable.circular_battery_45, R.drawable.circular_battery_46, R.drawable.circular_battery_47,
                    R.drawable.circular_battery_48, R.drawable.circular_battery_49, R.drawable.circular_battery_50, R.drawable.circular_battery_51,
                    R.drawable.circular_battery_52, R.drawable.circular_battery_53, R.drawable.circular_battery_54, R.drawable.circular_battery_55,
                    R.drawable.circular_battery_56, R.drawable.circular_battery_57, R.drawable.circular_battery_58, R.drawable.circular_battery_59,
                    R.drawable.circular_battery_60, R.drawable.circular_battery_61, R.drawable.circular_battery_62, R.drawable.circular_battery_63,
                    R.drawable.circular_battery_64, R.drawable.circular_battery_65, R.drawable.circular_battery_66, R.drawable.circular_battery_67,
                    R.drawable.circular_battery_68, R.drawable.circular_battery_69, R.drawable.circular_battery_70, R.drawable.circular_battery_71,
                    R.drawable.circular_battery_72, R.drawable.circular_battery_73, R.drawable.circular_battery_74, R.drawable.circular_battery_75,
                    R.drawable.circular_battery_76, R.drawable.circular_battery_77, R.drawable.circular_battery_78, R.drawable.circular_battery_79,
                    R.drawable.circular_battery_80, R.drawable.circular_battery_81, R.drawable.circular_battery_82, R.drawable.circular_battery_83,
                    R.drawable.circular_battery_84, R.drawable.circular_battery_85, R.drawable.circular_battery_86, R.drawable.circular_battery_87,
                    R.drawable.circular_battery_88, R.drawable.circular_battery_89, R.drawable.circular_battery_90, R.drawable.circular_battery_91,
                    R.drawable.circular_battery_92, R.drawable.circular_battery_93, R.drawable.circular_battery_94, R.drawable.circular_battery_95,
                    R.drawable.circular_battery_96, R.drawable.circular_battery_97, R.drawable.circular_battery_98, R.drawable.circular_battery_99,
                    R.drawable.circular_battery_100,
                    R.drawable.circular_battery_f,
                    R.drawable.circular_battery_under,
                    R.drawable.circular_battery_over,
                    R.drawable.circular_battery_charge
            }
    };

    /**
     * Selected when statusbarTheme is 2. It has the same shape and row rule as
     * mCircularStatusIcons. Row 0 reuses the same drawables except at column 101, while row 1 is a
     * separate set.
     */
    final static int[][] mCircularWhiteStatusIcons ={
            {
                    R.drawable.circular_battery_b_0, R.drawable.circular_battery_b_1, R.drawable.circular_battery_b_2, R.drawable.circular_battery_b_3,
                    R.drawable.circular_battery_b_4, R.drawable.circular_battery_b_5, R.drawable.circular_battery_b_6, R.drawable.circular_battery_b_7,
                    R.drawable.circular_battery_b_8, R.drawable.circular_battery_b_9, R.drawable.circular_battery_b_10, R.drawable.circular_battery_b_11,
                    R.drawable.circular_battery_b_12, R.drawable.circular_battery_b_13, R.drawable.circular_battery_b_14, R.drawable.circular_battery_b_15,
                    R.drawable.circular_battery_b_16, R.drawable.circular_battery_b_17, R.drawable.circular_battery_b_18, R.drawable.circular_battery_b_19,
                    R.drawable.circular_battery_b_20, R.drawable.circular_battery_b_21, R.drawable.circular_battery_b_22, R.drawable.circular_battery_b_23,
                    R.drawable.circular_battery_b_24, R.drawable.circular_battery_b_25, R.drawable.circular_battery_b_26, R.drawable.circular_battery_b_27,
                    R.drawable.circular_battery_b_28, R.drawable.circular_battery_b_29, R.drawable.circular_battery_b_30, R.drawable.circular_battery_b_31,
                    R.drawable.circular_battery_b_32, R.drawable.circular_battery_b_33, R.drawable.circular_battery_b_34, R.drawable.circular_battery_b_35,
                    R.drawable.circular_battery_b_36, R.drawable.circular_battery_b_37, R.drawable.circular_battery_b_38, R.drawable.circular_battery_b_39,
                    R.drawable.circular_battery_b_40, R.drawable.circular_battery_b_41, R.drawable.circular_battery_b_42, R.drawable.circular_battery_b_43,
                    R.drawable.circular_battery_b_44, R.drawable.circular_battery_b_45, R.drawable.circular_battery_b_46, R.drawable.circular_battery_b_47,
                    R.drawable.circular_battery_b_48, R.drawable.circular_battery_b_49, R.drawable.circular_battery_b_50, R.drawable.circular_battery_b_51,
                    R.drawable.circular_battery_b_52, R.drawable.circular_battery_b_53, R.drawable.circular_battery_b_54, R.drawable.circular_battery_b_55,
                    R.drawable.circular_battery_b_56, R.drawable.circular_battery_b_57, R.drawable.circular_battery_b_58, R.drawable.circular_battery_b_59,
                    R.drawable.circular_battery_b_60, R.drawable.circular_battery_b_61, R.drawable.circular_battery_b_62, R.drawable.circular_battery_b_63,
                    R.drawable.circular_battery_b_64, R.drawable.circular_battery_b_65, R.drawable.circular_battery_b_66, R.drawable.circular_battery_b_67,
                    R.drawable.circular_battery_b_68, R.drawable.circular_battery_b_69, R.drawable.circular_battery_b_70, R.drawable.circular_battery_b_71,
                    R.drawable.circular_battery_b_72, R.drawable.circular_battery_b_73, R.drawable.circular_battery_b_74, R.drawable.circular_battery_b_75,
                    R.drawable.circular_battery_b_76, R.drawable.circular_battery_b_77, R.drawable.circular_battery_b_78, R.drawable.circular_battery_b_79,
                    R.drawable.circular_battery_b_80, R.drawable.circular_battery_b_81, R.drawable.circular_battery_b_82, R.drawable.circular_battery_b_83,
                    R.drawable.circular_battery_b_84, R.drawable.circular_battery_b_85, R.drawable.circular_battery_b_86, R.drawable.circular_battery_b_87,
                    R.drawable.circular_battery_b_88, R.drawable.circular_battery_b_89, R.drawable.circular_battery_b_90, R.drawable.circular_battery_b_91,
                    R.drawable.circular_battery_b_92, R.drawable.circular_battery_b_93, R.drawable.circular_battery_b_94, R.drawable.circular_battery_b_95,
                    R.drawable.circular_battery_b_96, R.drawable.circular_battery_b_97, R.drawable.circular_battery_b_98, R.drawable.circular_battery_b_99,
                    R.drawable.circular_battery_b_100,
                    R.drawable.clrwhite_battery_f,
                    R.drawable.circular_battery_b_under,
                    R.drawable.circular_battery_b_over,
                    R.drawable.circular_battery_b_charge
            },
            {
                    R.drawable.clrwhite_battery_0, R.drawable.clrwhite_battery_1, R.drawable.clrwhite_battery_2, R.drawable.clrwhite_battery_3,
                    R.drawable.clrwhite_battery_4, R.drawable.clrwhite_battery_5, R.drawable.clrwhite_battery_6, R.drawable.clrwhite_battery_7,
                    R.drawable.clrwhite_battery_8, R.drawable.clrwhite_battery_9, R.drawable.clrwhite_battery_10, R.drawable.clrwhite_battery_11,
                    R.drawable.clrwhite_battery_12, R.drawable.clrwhite_battery_13, R.drawable.clrwhite_battery_14, R.drawable.clrwhite_battery_15,
                    R.drawable.clrwhite_battery_16, R.drawable.clrwhite_battery_17, R.drawable.clrwhite_battery_18, R.drawable.clrwhite_battery_19,
                    R.drawable.clrwhite_battery_20, R.drawable.clrwhite_battery_21, R.drawable.clrwhite_battery_22, R.drawable.clrwhite_battery_23,
                    R.drawable.clrwhite_battery_24, R.drawable.clrwhite_battery_25, R.drawable.clrwhite_battery_26, R.drawable.clrwhite_battery_27,
                    R.drawable.clrwhite_battery_28, R.drawable.clrwhite_battery_29, R.drawable.clrwhite_battery_30, R.drawable.clrwhite_battery_31,
                    R.drawable.clrwhite_battery_32, R.drawable.clrwhite_battery_33, R.drawable.clrwhite_battery_34, R.drawable.clrwhite_battery_35,
                    R.drawable.clrwhite_battery_36, R.drawable.clrwhite_battery_37, R.drawable.clrwhite_battery_38, R.drawable.clrwhite_battery_39,
                    R.drawable.clrwhite_battery_40, R.drawable.clrwhite_battery_41, R.drawable.clrwhite_battery_42, R.drawable.clrwhite_battery_43,
                    R.drawable.clrwhite_battery_44, R.drawable.clrwhite_battery_45, R.drawable.clrwhite_battery_46, R.drawable.clrwhite_battery_47,
                    R.drawable.clrwhite_battery_48, R.drawable.clrwhite_battery_49, R.drawable.clrwhite_battery_50, R.drawable.clrwhite_battery_51,
                    R.drawable.clrwhite_battery_52, R.drawable.clrwhite_battery_53, R.drawable.clrwhite_battery_54, R.drawable.clrwhite_battery_55,
                    R.drawable.clrwhite_battery_56, R.drawable.clrwhite_battery_57, R.drawable.clrwhite_battery_58, R.drawable.clrwhite_battery_59,
                    R.drawable.clrwhite_battery_60, R.drawable.clrwhite_battery_61, R.drawable.clrwhite_battery_62, R.drawable.clrwhite_battery_63,
                    R.drawable.clrwhite_battery_64, R.drawable.clrwhite_battery_65, R.drawable.clrwhite_battery_66, R.drawable.clrwhite_battery_67,
                    R.drawable.clrwhite_battery_68, R.drawable.clrwhite_battery_69, R.drawable.clrwhite_battery_70, R.drawable.clrwhite_battery_71,
                    R.drawable.clrwhite_battery_72, R.drawable.clrwhite_battery_73, R.drawable.clrwhite_battery_74, R.drawable.clrwhite_battery_75,
                    R.drawable.clrwhite_battery_76, R.drawable.clrwhite_battery_77, R.drawable.clrwhite_battery_78, R.drawable.clrwhite_battery_79,
                    R.drawable.clrwhite_battery_80, R.drawable.clrwhite_battery_81, R.drawable.clrwhite_battery_82, R.drawable.clrwhite_battery_83,
                    R.drawable.clrwhite_battery_84, R.drawable.clrwhite_battery_85, R.drawable.clrwhite_battery_86, R.drawable.clrwhite_battery_87,
                    R.drawable.clrwhite_battery_88, R.drawable.clrwhite_battery_89, R.drawable.clrwhite_battery_90, R.drawable.clrwhite_battery_91,
                    R.drawable.clrwhite_battery_92, R.drawable.clrwhite_battery_93, R.drawable.clrwhite_battery_94, R.drawable.clrwhite_battery_95,
                    R.drawable.clrwhite_battery_96, R.drawable.clrwhite_battery_97, R.drawable.clrwhite_battery_98, R.drawable.clrwhite_battery_99,
                    R.drawable.clrwhite_battery_100,
                    R.drawable.clrwhite_battery_f,
                    R.drawable.clrwhite_battery_under,
                    R.drawable.clrwhite_battery_over,
                    R.drawable.clrwhite_battery_charge
            }
    };
}
