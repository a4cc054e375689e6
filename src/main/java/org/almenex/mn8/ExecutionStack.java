/*
 * Tracks nested method executions in three parallel static stacks holding concept names, method
 * names and handler concepts. A text chart of those calls is kept alongside them. Every push adds
 * to all three stacks and appends one chart line; every pop removes from all three and cuts the
 * last chart line. The single instance exists only so that its constructor creates the stacks
 * during class setup. The class itself is not synchronized.
 */
package org.almenex.mn8;

import java.util.EmptyStackException;
import java.util.Stack;

public class ExecutionStack {
    private static ExecutionStack _reference = new ExecutionStack();
    // Set by the constructor above; no initializers so they are not reset afterwards
    private static Stack _conceptStack;
    private static Stack _methodStack;
    private static Stack _handlerStack;
    private static String _chart = "";

    public static ExecutionStack getReference() {
        return _reference;
    }

    /**
     * Empties all three stacks and the chart together, so they stay in step.
     */
    public static void cleanAll() {
        _conceptStack.clear();
        _methodStack.clear();
        _handlerStack.clear();
        _chart = "";
    }

    public static void push(String conceptName, String methodName,
                            Concept handler, int lineNr) {
        if (mn8RuntimeFlags.isDebug()) {
            System.err.println("new execution pushed in the stack");
        }
        _conceptStack.push(conceptName);
        _methodStack.push(methodName);
        _handlerStack.push(handler);
        getReference();
        ExecutionStack.addToChart(conceptName, methodName, lineNr);
    }

    public static void pop() {
        if (mn8RuntimeFlags.isDebug()) {
            System.err.println("new execution popped from the stack");
        }
        // On an empty stack the first pop throws EmptyStackException, so nothing is popped and
        // only a message is printed.
        try {
            _conceptStack.pop();
            _methodStack.pop();
            _handlerStack.pop();
            getReference();
            ExecutionStack.removeFromChart();
        } catch (EmptyStackException ex) {
            System.err.println("Execution stack empty and you want to pop from it!?");
        }
    }

    public static String peekConcept() {
        // These peek methods throw EmptyStackException when no execution has been pushed.
        return (String)_conceptStack.peek();
    }

    public static String peekMethod() {
        return (String)_methodStack.peek();
    }

    public static Concept peekHandler() {
        return (Concept)_handlerStack.peek();
    }

    /**
     * Returns the live stack, not a copy, so changes made by callers alter the execution state.
     */
    public static Stack getHandlerStack() {
        return _handlerStack;
    }

    public static Stack getConceptStack() {
        return _conceptStack;
    }
    
    public static int size() {
        // The count is one more than the number of pushed entries: zero pushes give 1.
        return _conceptStack.size() + 1; 
    }
    
    public static String chart() {
        // The chart is trimmed, so a single entry prints as EOL, a tab and "A.run (line: 3)".
        return (mn8Interpreter.EOL + "\t" + ExecutionStack._chart.trim());
    }

    public static void addToChart(String concept, String method, int lineNr) {
        _chart = _chart +
                 mn8Interpreter.EOL + "\t" +
                 concept + "." + method +
                 (lineNr != -1 ? " (line: " + lineNr + ")" : "");
    }

    public static void removeFromChart() {
        // Runs after the pops. If entries remain, the text after the last newline is cut; if the
        // stacks are now empty, the chart is reset.
        if (_conceptStack.size() != 0) {
            int lastIdx = _chart.lastIndexOf("\n");
            _chart = _chart.substring(0, lastIdx).trim();
        } else {
            _chart = "";
        }
    }

    private ExecutionStack() {
        super();
        _conceptStack = new Stack();
        _methodStack = new Stack();
        _handlerStack = new Stack();
        _chart = "";
    }
}
