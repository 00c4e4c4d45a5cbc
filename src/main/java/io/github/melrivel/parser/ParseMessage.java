/*
 * Models one diagnostic (severity, text and source range) plus a collector that accumulates
 * diagnostics in the order they are reported. Parsing code records messages through the
 * collector's error, warning and info methods. Callers then check hasErrors or hasWarnings, or
 * read the list as an unmodifiable view. Fields are final, so a recorded message never changes.
 */
package io.github.melrivel.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Error / warning message with source location.
 */
public class ParseMessage {

    public enum Type {
        ERROR,
        WARNING,
        INFO
    }

    private final Type type;
    private final String message;
    private final SourcePosition.SourceRange range;

    public ParseMessage(Type type, String message, SourcePosition.SourceRange range) {
        this.type = type;
        this.message = message;
        this.range = range;
    }

    public Type type() { return type; }
    public String message() { return message; }
    public SourcePosition.SourceRange range() { return range; }

    @Override
    public String toString() {
        // Only the start of the range is printed, as ERROR @<start>: text; a null range throws
        // here.
        return type + " @" + range.start() + ": " + message;
    }

    /**
     * Mutable collector of parse messages, accumulated during lexing/parsing.
     */
    public static class MessageCollector {

        private final List<ParseMessage> messages = new ArrayList<>();

        public void error(String message, SourcePosition.SourceRange range) {
            messages.add(new ParseMessage(Type.ERROR, message, range));
        }

        public void error(String message, SourcePosition pos) {
            // A single position becomes a zero-width range by spanning it to itself. Only error
            // and warning have this overload; info needs a full range.
            messages.add(new ParseMessage(Type.ERROR, message, pos.spanTo(pos)));
        }

        public void warning(String message, SourcePosition.SourceRange range) {
            messages.add(new ParseMessage(Type.WARNING, message, range));
        }

        public void warning(String message, SourcePosition pos) {
            messages.add(new ParseMessage(Type.WARNING, message, pos.spanTo(pos)));
        }

        public void info(String message, SourcePosition.SourceRange range) {
            messages.add(new ParseMessage(Type.INFO, message, range));
        }

        public List<ParseMessage> getMessages() {
            // The view is read-only but live, so later additions and clear() show through it.
            return Collections.unmodifiableList(messages);
        }

        public boolean hasErrors() {
            // Each call scans the whole list, so the cost grows with the number of messages.
            return messages.stream().anyMatch(m -> m.type() == Type.ERROR);
        }

        public boolean hasWarnings() {
            return messages.stream().anyMatch(m -> m.type() == Type.WARNING);
        }

        public boolean hasMessages() {
            return !messages.isEmpty();
        }

        public int count() {
            return messages.size();
        }

        public void clear() {
            messages.clear();
        }

        public void addAll(MessageCollector other) {
            // A null collector is ignored. Otherwise the other's messages are appended after the
            // existing ones in their original order, and the same ParseMessage objects are shared.
            if (other != null) {
                messages.addAll(other.messages);
            }
        }
    }
}
