package com.ibm.tivoli.maximo.util;

/**
 * A range from a start to an end value, either possibly null. Ranges order by start, then by end
 * (a null first), and are equal when both ends are.
 */
public class Range<T extends Comparable<? super T>> implements Comparable<Range<T>> {

	private T start;
	private T end;

	public Range(T start, T end) {
		this.start = start;
		this.end = end;
	}

	public T getStart() {
		return start;
	}

	public void setStart(T start) {
		this.start = start;
	}

	public T getEnd() {
		return end;
	}

	public void setEnd(T end) {
		this.end = end;
	}

	public void set(T start, T end) {
		this.start = start;
		this.end = end;
	}

	public void set(Range<T> range) {
		set(range.getStart(), range.getEnd());
	}

	/** Widens this range so that it also covers the other one. */
	public void ensureRange(Range<T> range) {
		if (start == null || (range.getStart() != null && range.getStart().compareTo(start) < 0))
			start = range.getStart();
		if (end == null || (range.getEnd() != null && range.getEnd().compareTo(end) > 0))
			end = range.getEnd();
	}

	private static <T extends Comparable<? super T>> int compare(T a, T b) {
		if (a == null)
			return b == null ? 0 : -1;
		return b == null ? 1 : a.compareTo(b);
	}

	@Override
	public int compareTo(Range<T> other) {
		int c = compare(start, other.start);
		return c != 0 ? c : compare(end, other.end);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Range))
			return false;
		Range<?> other = (Range<?>) o;
		return (start == null ? other.start == null : start.equals(other.start))
				&& (end == null ? other.end == null : end.equals(other.end));
	}

	@Override
	public int hashCode() {
		return (start == null ? 0 : start.hashCode()) * 31 + (end == null ? 0 : end.hashCode());
	}

	@Override
	public String toString() {
		return "[" + start + ", " + end + "]";
	}
}
