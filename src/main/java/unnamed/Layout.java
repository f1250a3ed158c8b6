/*
 * Fixed screen coordinates for the game's screens, all derived from Display.width and
 * Display.height or hard-coded, and read once when the class is initialized. Nothing here is ever
 * written after that, so other code only reads these fields to place panels, text, cursors, logos
 * and result screens.
 */
package unnamed;

public final class Layout
{
	public static final int[] revealBars = {0, 0, 0, 0, 0, 0, 0, 0};
	public static final int centerX = Display.width / 2;
	public static final int titleY = (Display.height / 2) - 15;
	public static final int panelX = (Display.width - 160) / 2;
	/**
	 * Two groups of nine x,y pairs: within each group x falls by 3 per step for six steps (82 to
	 * 67, or 148 to 133) and then holds, while y stays fixed at 60 or 98.
	 */
	public static final int[][][] positions = {
		{
			{82, 60},
			{79, 60},
			{76, 60},
			{73, 60},
			{70, 60},
			{67, 60},
			{67, 60},
			{67, 60},
			{67, 60}
		},
		{
			{148, 98},
			{145, 98},
			{142, 98},
			{139, 98},
			{136, 98},
			{133, 98},
			{133, 98},
			{133, 98},
			{133, 98}
		}
	};
	public static final int dialogX = Display.width >> 1;
	public static final int dialogY = Display.height - 160;
	public static final int dialogCursorX = Display.width / 2;
	public static final int dialogCursorY = (Display.height / 2) - 40;
	public static final int topBarX = (Display.width - 228) / 2;
	public static final int textX = (Display.width / 2) - 63;
	public static final int textY = (Display.height / 2) - 12;
	public static final int[] stepX = {
		58, 107, 182
	};
	public static final int[] stepY = {
		76, 138, 213
	};
	public static final int logoX = Display.width / 2;
	public static final int logoY = Display.height / 2;
	public static final int footerY = Display.height - 60;
	public static final int resultsX = Display.width >> 1;
	public static final int resultsY = Display.height >> 1;
	public static final int rankX = Display.width >> 1;
	public static final int rankY = (Display.height >> 1) + 40;
	public static final int bannerOffsetX = Display.width >> -17;
	public static final int spareY = Display.height >> 1;
}
