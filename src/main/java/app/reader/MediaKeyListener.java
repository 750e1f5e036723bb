package app.reader;

/**
 * KeyProcessor calls back through this interface, with one method per hardware or media key.
 */
public interface MediaKeyListener {
    void onBackKey();

    void onVolumeUpKey();

    void onVolumeDownKey();

    void onNextKey();

    void onPreviousKey();

    void onPlayPauseKey();

    void onMenuKey();

    void onCameraKey();
}
