package com.ramotion.foldingcell;

public final class R {

	public static final class attr {

		public static final int additionalFlipsCount = 0x7f010185;

		public static final int animationDuration = 0x7f010184;

		public static final int backSideColor = 0x7f010183;

		public static final int cameraHeight = 0x7f010186;
	}

	public static final class string {

		public static final int app_name = 0x7f08004c;
	}

	public static final class styleable {

		public static final int[] FoldingCell = { 0x7f010183, 0x7f010184, 0x7f010185, 0x7f010186 };

		public static final int FoldingCell_additionalFlipsCount = 2;

		public static final int FoldingCell_animationDuration = 1;

		public static final int FoldingCell_backSideColor = 0;

		public static final int FoldingCell_cameraHeight = 3;
	}
}
