package app.reader;

import java.util.ArrayList;
import java.util.List;

public class SentenceGroup {
    public List<WordGroup> items = new ArrayList<WordGroup>();
    public int startIndex,
    endIndex,
maxX,
length,
offset,
height,
wordCount;
	/**
	 * Every word is followed by a space, so the result ends with one. An empty list gives an empty
	 * result.
	 */
	public String joinText() {
		String s = "";
		for (WordGroup word : items) {
			s += word.getText() + " ";

		}
		return s;
	}

    /**
     * Words whose bounds are null are skipped. A group closes after any word containing a period
     * anywhere in its text, or at the final item. Words after the last period are kept.
     */
    public static List<SentenceGroup> groupIntoSentences(List<WordGroup> items) {

        SentenceGroup sentence = new SentenceGroup();
        List<SentenceGroup> groups = new ArrayList<SentenceGroup>();

        for (int i = 0; i < items.size(); i++) {
            WordGroup current = items.get(i);
            if (current.getBounds() != null) {
                sentence.items.add(current);

                // Each added word overwrites this, so the group ends up with the maxX of its last
                // word.
                sentence.maxX = current.maxX;
                boolean hasEndStop = (current.getText().lastIndexOf(".", current.getText().length() - 1) != -1);
                boolean isLast = (i == items.size() - 1);
                if (hasEndStop || isLast) {
                    groups.add(sentence);
                    sentence = new SentenceGroup();
                }

            }
        }
        if (sentence.items.size() > 0) {
            groups.add(sentence);
        }

        return groups;
    }


}
