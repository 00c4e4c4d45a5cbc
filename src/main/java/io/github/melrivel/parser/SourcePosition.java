package io.github.melrivel.parser;

/**
 * Immutable line and column in the source text, both counted from 0.
 *
 * @param line the line, 0 for the first line
 * @param column the column within the line, 0 for the first character
 */
public record SourcePosition(int line, int column) {

    /** The start of the source. */
    public static final SourcePosition ZERO = new SourcePosition(0, 0);

    /**
     * Moves past one character. A newline starts the next line at column 0; any other character,
     * '\r' included, moves one column.
     *
     * @param c the character being passed
     * @return the position after it
     */
    public SourcePosition advance(char c) {
        if (c == '\n') return new SourcePosition(line + 1, 0);
        return new SourcePosition(line, column + 1);
    }

    /**
     * @param end the end position, included in the range
     * @return the range from this position to end
     */
    public SourceRange spanTo(SourcePosition end) {
        return new SourceRange(this, end);
    }

    /** Printed as line:column, e.g. "2:5". */
    @Override
    public String toString() {
        return line + ":" + column;
    }

    /**
     * A span of source from start to end.
     *
     * @param start the first position
     * @param end the last position
     */
    public record SourceRange(SourcePosition start, SourcePosition end) {
    }
}
