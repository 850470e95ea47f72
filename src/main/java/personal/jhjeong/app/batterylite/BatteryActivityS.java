package personal.jhjeong.app.batterylite;

/**
 * The main screen in an opaque window (the manifest gives its theme), opened from the quick menu
 * when transparentWindow is off.
 */
public class BatteryActivityS extends BatteryActivity {
}
