package org.brarora.common.math;

/**
 * Partial pivoting: each row holds width coefficient columns followed by height more columns, and
 * rows are swapped across all of them.
 */
public class Gaussian {
	public static boolean elimination(final double[][] matrix, final int width, final int height, final double zero) {
		boolean singular = false;
		final int fullWidth = height + width;

		for (int i = 0; i < width && !singular; i++) {
			double max = 0;
			int maxRow = 0;

			// 기준 행 찾기
			for (int j = i; j < width; j++) {
				final double val = Math.abs(matrix[j][i]);
				if (max < val) {
					max = val;
					maxRow = j;
				} // if
			} // for j

			// A pivot whose magnitude is below zero is treated as zero: the matrix is singular and
			// the rows stay unswapped.
			singular = max < zero;
			if (!(max < zero)) {
				// 기준 행과 i 행 교환
				for (int j = i; j < fullWidth; j++) {
					final double tmp = matrix[i][j];
					matrix[i][j] = matrix[maxRow][j];
					matrix[maxRow][j] = tmp;
				} // for j

				// i 열의 기준 값에 대한 역수 (결과는 사용되지 않는다)
				final double multiplier = 1 / matrix[i][i];
			} // if
		}

		return singular;
	} // elimination
}
