/*
 * Runs after a zoom redraw from cycleZoomLevel: resumes speech if it was running, then stores the
 * activity's current zoom level as the saved zoom.
 */
package app.reader;

class ZoomPersistListener implements PageRenderer.PageRenderListener {
    final ReadingActivity reader;

    ZoomPersistListener(ReadingActivity readingActivity) {
        reader = readingActivity;
    }

    @Override
    public void onPageRendered() {
        if (reader.wasPlaying) {
            reader.player.resume();
        }
        ReaderPrefs settings = ReaderPrefs.loadSettings(reader);
        settings.savedZoom = reader.zoomLevel;
        ReaderPrefs.saveSettings(reader,settings);
    }
}
