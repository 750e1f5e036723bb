/*
 * Pauses the activity's player each time a page finishes rendering, but only while its wasPlaying
 * flag is set.
 */
package app.reader;

class DeferredActionRunner implements PageRenderer.PageRenderListener {
    final ReadingActivity activity;
    DeferredActionRunner(ReadingActivity readingActivity){activity =readingActivity;}
    @Override
    public void onPageRendered() {
        if(activity.wasPlaying) activity.player.pause();
    }
}
