/*
 * Groups OCR character regions into words, gives each word a padded bounding box, and adds periods
 * at guessed sentence breaks. groupWords walks the regions in order and closes a group at a
 * textless region, at the last region, or where a hyphen is followed by a character further left;
 * getWordRects and the size helpers then work on those groups. Groups share the TextRegion objects
 * they hold, and addPeriod changes a region's text in place.
 */
package app.reader;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WordGroup {
	public List<TextRegion> chars = new ArrayList<TextRegion>();
	public int left, top, maxX, minX, maxY, minY, lineIndex, spacing, gapLimit, size;

	public Rect getBounds() {
		if (this.chars.size() == 0)
			return null;

		Rect outRect;

		// The box spans from the first char's left to the last char's right, and from the smallest
		// top down by the largest height. For example, lefts 10 and 40, last width 6, tops 5 and 3
		// and heights 12 and 15 give (10, 3, 46, 18), which inflating by 4 turns into (6, -1, 50,
		// 22).
		if (chars.size() > 1) {

			int maxH = chars.get(0).height;
			int minY = chars.get(0).top;

			for (TextRegion textRegion : chars) {
				maxH = textRegion.height > maxH ? textRegion.height : maxH;
				minY = textRegion.top < minY ? textRegion.top : minY;
			}

			outRect = new Rect(chars.get(0).left, minY,
					chars.get(chars.size() - 1).left
							+ chars.get(chars.size() - 1).width, minY + maxH);
		} else {
			outRect = new Rect(chars.get(0).left, chars.get(0).top,
					chars.get(0).left + chars.get(0).width, chars.get(0).top
							+ chars.get(0).height);

		}

		outRect = inflate(outRect, 4);

		return outRect;
	}

	public static Rect inflate(Rect box, int d) {
		Rect rect = new Rect(box);

		rect.top = box.top - d;
		rect.left = box.left - d;
		rect.right = box.right + d;
		rect.bottom = box.bottom + d;

		return rect;
	}

	public static List<Rect> getWordRects(List<TextRegion> regions) {
		List<WordGroup> words = groupWords(regions);

		List<Rect> rects = new ArrayList<Rect>();

		for (WordGroup group : words) {
			if (group.getBounds() == null)
				continue;
			rects.add(group.getBounds());
		}

		return rects;
	}

	public String getText() {
		String out = "";
		for (TextRegion region : chars) {
			out = out + region.text;
		}

		return out;
	}

	/**
	 * A textless region, or the end of the list, closes the current group.
	 */
	public static List<WordGroup> groupWords(List<TextRegion> regions) {
		List<WordGroup> results = new ArrayList<WordGroup>();

		WordGroup group = new WordGroup();

		WordGroup previousGroup = null;

		for (TextRegion region : regions) {
			if (region.hasText()) {
				group.lineIndex = region.lineIndex;

				// a hyphen followed by a character further left means a line break
				if (group.chars.size() > 0
						&& group.chars.get(group.chars.size() - 1).text
								.contentEquals("-")
						&& region.left < group.chars
								.get(group.chars.size() - 1).left) {
					results.add(group);
					previousGroup = group;
					group = new WordGroup();
				}

				group.chars.add(region);
			}

			// The last region is matched by identity, so it also flushes the group right after
			// being added.
			if ((!region.hasText() || region == regions.get(regions.size() - 1)) && group.chars.size() > 0) {

				if (previousGroup != null) {

					// If the group starts with an uppercase letter or a double quote and sits
					// lower than the previous group's start, the previous result gets a period.
					if (Character.isUpperCase(group.chars.get(0).text
							.charAt(0))) {
						if (isGapSeparated(group, previousGroup)) {

							addPeriod(results.get(results.size() - 1));
						}
					}
					char curChar = group.chars.get(0).text.charAt(0);

					if (curChar == '"') {
						if (isGapSeparated(group, previousGroup)) {
							addPeriod(results.get(results.size() - 1));
						}
					}


				}
				results.add(group);
				previousGroup = group;
				group = new WordGroup();

			}

		}

		// The final group always gets a period; with no groups the lookup throws and is only
		// logged.
		try {
			addPeriod(results.get(results.size() - 1));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return results;
	}

	private static void addPeriod(WordGroup wordGroup) {
		TextRegion region = wordGroup.chars.get(wordGroup.chars
				.size() - 1);

		// This looks for a period anywhere in the text, not only at its end.
		if (!region.text.contains(".")) {

			region.text = region.text + ".";
		}
	}

	private static void appendMedian(WordGroup wordGroup) {
		double size = medianSize(wordGroup);

		TextRegion region = wordGroup.chars.get(wordGroup.chars.size() - 1);

		region.text = region.text + String.format("(%f)", size);
	}

	static boolean isGapSeparated(WordGroup group, WordGroup previous) {

		TextRegion previousStart = previous.chars.get(0);
		TextRegion start = group.chars.get(0);

		// Only start tops are compared. For example, tops 100 and 130 with heights 20 and 24 give
		// a drop of 30, which exceeds the mean of 22, so the result is true.
		int drop = start.top - previousStart.top;

		int meanHeight = (start.height + previousStart.height) / 2;

		return drop > meanHeight;
	}

	public static boolean endsWithPeriod(WordGroup wordGroup) {
		TextRegion region = wordGroup.chars.get(wordGroup.chars.size() - 1);

		return region.text.contains(".");
	}

	public static double meanHeight(WordGroup wordGroup) {
		int heightSum = 0;

		for (TextRegion textRegion : wordGroup.chars) {
			// This averages depth, not height.
			heightSum += textRegion.depth;

		}

		return ((double) heightSum) / wordGroup.chars.size();
	}

	public static double medianSize(WordGroup wordGroup) {
		double result;
		double[] values = new double[wordGroup.chars.size()];

		for (int i = 0; i <  wordGroup.chars.size(); i++) {
			values[i] = wordGroup.chars.get(i).depth;

		}

		Arrays.sort(values);

		// For example, depths 3, 1, 4, 2 sort to 1, 2, 3, 4 and give (2 + 3) / 2 = 2.5. An empty
		// group has no middle element and throws.
		if (values.length % 2 == 0)
			result = (values[values.length / 2] + values[values.length / 2 - 1]) / 2;
		else
			result = values[values.length / 2];

		return result;
	}

	public static List<WordGroup> filterBySize(List<WordGroup> headerCandidates, double averageHeight) {
		List<WordGroup> out = new ArrayList<WordGroup>();
		
		for (WordGroup wordGroup : headerCandidates) {
			double wMed = medianSize(wordGroup);
			
			// Keeps only groups whose median depth is strictly below the given average.
			if (wMed < averageHeight)
				out.add(wordGroup);
		}
		
		return out;
	}

}
