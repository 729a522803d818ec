package com.ixmefen.widget;

import java.util.Calendar;
import java.util.List;

/**
 * The side of the calendar grid that rows are added to or removed from. HEAD is the earliest row
 * (filled backwards from startDate), TAIL the latest row (filled forwards after the last row).
 */
enum ScrollSide {
	HEAD {
		@Override
		void addRow(List rows, CalendarDateUnit[] row) {
			rows.add(0, row);
		}

		@Override
		List removeRows(List rows, int count, Calendar startDate) {
			// The first row moves down, so startDate moves forward one week per removed row.
			for (int i = 0; i < count && !rows.isEmpty(); ++i) {
				rows.remove(0);
				startDate.add(Calendar.DAY_OF_MONTH, CalendarModel.DAYS_IN_WEEK);
			}
			return rows;
		}

		@Override
		int advance(int gap) {
			return gap - 1;
		}

		@Override
		Calendar getFillStartDate(Calendar startDate, int rowCount) {
			return (Calendar) startDate.clone();
		}

		@Override
		int toCellIndex(int index, int count) {
			return count - 1 - index;
		}

		@Override
		int toDayOffset(int offset) {
			return -offset;
		}
	},
	TAIL {
		@Override
		void addRow(List rows, CalendarDateUnit[] row) {
			rows.add(row);
		}

		@Override
		List removeRows(List rows, int count, Calendar startDate) {
			for (int i = 0; i < count && !rows.isEmpty(); ++i) {
				rows.remove(rows.size() - 1);
			}
			return rows;
		}

		@Override
		int advance(int gap) {
			return gap;
		}

		@Override
		Calendar getFillStartDate(Calendar startDate, int rowCount) {
			// The last day of the existing rows; the day before startDate when there are none.
			final Calendar date = (Calendar) startDate.clone();
			date.add(Calendar.DAY_OF_MONTH, rowCount * CalendarModel.DAYS_IN_WEEK - 1);
			return date;
		}

		@Override
		int toCellIndex(int index, int count) {
			return index;
		}

		@Override
		int toDayOffset(int offset) {
			return offset;
		}
	};

	/** Puts a filled row at this side. */
	abstract void addRow(List rows, CalendarDateUnit[] row);

	/** Drops count rows at this side and keeps startDate on the first remaining row. */
	abstract List removeRows(List rows, int count, Calendar startDate);

	/** Days that startDate moves for each cell added at this side. */
	abstract int advance(int gap);

	/** The date that the day offsets of a fill count from. */
	abstract Calendar getFillStartDate(Calendar startDate, int rowCount);

	/** Column of the index-th filled cell of a row of count cells. */
	abstract int toCellIndex(int index, int count);

	/** Signed day offset of the offset-th filled day. */
	abstract int toDayOffset(int offset);
}
