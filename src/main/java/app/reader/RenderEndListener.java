/*
 * After PageRenderer finishes a full redraw started by refreshPages, resumes speech if it was
 * running before.
 */
package app.reader;

class RenderEndListener implements PageRenderer.RenderCallback {
    final ReadingActivity reader;

    RenderEndListener(ReadingActivity readingActivity) {
        reader = readingActivity;
    }

    @Override
    public void onRenderEnd() {
        if (reader.wasPlaying){
            reader.player.resume();
        }
    }
}
