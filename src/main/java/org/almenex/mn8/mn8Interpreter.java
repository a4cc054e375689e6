package org.almenex.mn8;

import antlr.ASTFactory;
import antlr.BaseAST;
import antlr.CommonAST;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamHiddenTokenFilter;
import antlr.collections.AST;
import antlr.debug.misc.ASTFrame;

import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;

import org.almenex.mn8.concepts.ErrorConcept;
import org.almenex.mn8.concepts.NilConcept;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.conf.NamingConf;
import org.almenex.mn8.conf.StaticSystemSetup;
import org.almenex.mn8.event.mn8ExitEvent;
import org.almenex.mn8.parser.mn8Lexer;
import org.almenex.mn8.parser.mn8Parser;
import org.almenex.mn8.parser.mn8TokenTypes;
import org.almenex.mn8.parser.mn8TreeWalker;

/**
 * This is the central class of the package. It defines methods to
 * parse, interpret, reinitialize, etc. It also holds the end of line
 * string and the per-thread input, output and error streams.<BR>
 */
public class mn8Interpreter {

    /** The current numerical version of the interpreter package. */
    public static String VERSION = "0.6a";
    /** A short descriptor of the interpreter's version and where to find
        more information. */
    public static String IDENTIFIER =
        "MN8 Ver. " + VERSION + " [ http://docs.example/ ]";
    /** The NamingManager reference. */
    private static NamingManager _namingManager = NamingManager.getReference();
    /* The ConceptRegister reference. */
    private static ConceptRegister _conceptRegister =
        ConceptRegister.getReference();
    /** The current tree walker. */
    private static mn8TreeWalker _currentTW = null;

    /*** The End of Line String. */
    public static String EOL = System.getProperty("line.separator");
    /*** The per-thread Out (STDOUT) streams. */
    private static Hashtable _outStreams = new Hashtable ();
    /*** The per-thread Err (STDERR) streams. */
    private static Hashtable _errStreams = new Hashtable ();
    /*** The per-thread In (STDIN) streams. */
    private static Hashtable _inStreams = new Hashtable ();

    /* Per-thread interpreters */
    private static Hashtable _interpreters = new Hashtable ();

    /** Default STDOUT */
    public static PrintStream GLOBAL_OUT_STREAM = System.out;
    /** Default STDERR */
    public static PrintStream GLOBAL_ERR_STREAM = System.err;
    /** Default STDIN */
    public static InputStream GLOBAL_IN_STREAM = System.in;

    private String _scriptName = "";

/*************************************************************
 *                   S E T U P   M E T H O D S               *
 *************************************************************/

    /** This method will be called whenever a hard reset of the system is
        needed. It will clean up the resources created so far and
        reinitialize the system to its default status. */
    public static void reInitialize() {
    // Cleanup runs before the register and constants are built again. findEOLType runs last so it
    // reads the naming contexts after setup, as in initialize.
    cleanAll();
    // Request garbage collection
    System.gc();
    // Initialize the main bindings
    ConceptRegister.initialize();
    // Static constants setup
    StaticSystemSetup.setup();
    findEOLType();
    if (mn8RuntimeFlags.isDebug() || mn8RuntimeFlags.isVerbose())
        System.err.println("mn8 Reinitialization performed");
    }

    /** This private method will be called by reInitialize to clean up
        resources used by the different classes which are used when the
        interpreter portion of the package is used. */
    private static final void cleanAll() {
    // After a reset there is no current walker, so interruptInterpret does nothing and isExitAsked
    // returns false until the next walk starts.
    _currentTW = null;
    GlobalScope.cleanAll();
    ExecutionStack.cleanAll();
    ConceptRegister.getReference();
    ConceptRegister.cleanAll();
    StaticSystemSetup.cleanAll();
    mn8ScriptMethod.cleanAll();
    NamingConf.cleanAll();
    }

    /** This static method serves as the initializer for the interpreter
        portion of the package. It sets up the static constants and the
        end of line string. */
    public static void initialize() {
    // Setup the constants
    StaticSystemSetup.setup();
    findEOLType();
    if (mn8RuntimeFlags.isDebug() || mn8RuntimeFlags.isVerbose())
        System.err.println("mn8 Initialization performed");
    }

    public static mn8TreeWalker getCurrentWalker() {
    return _currentTW;
    }

/*************************************************************
 *                S T A R T   M E T H O D S                  *
 *************************************************************/

    /** This is the main method of the interpreter. What it does is that
        whenever it is passed a URL to a peice of code which is to be
        executed, it will use a loader to get the code from the URL. It will
        also find a suitable entry point to execute in this piece of code and
        execute the method if it is static.<BR>
        <B>Param:</B> String scriptURL - The url of the code module which is
        to be executed.<BR>
        <B>Param:</B> SeriesConcept arguments - The arguments which will be passed
        to the main method of the concept to be executed. */
    public static final void executeURL(String scriptURL,
                        SeriesConcept arguments) {
    executeURL(scriptURL, null, arguments);
    }

    public static final void threadExecuteURLRun(String scriptURL,
                        String concept,
                        SeriesConcept arguments) {
    // run() is called directly, so the script executes on the calling thread and this returns only
    // when it finishes.
    new mn8InterpretThread(scriptURL, concept, arguments).run();
    }

    public static final Thread threadExecuteURL(String scriptURL,
                        String concept,
                        SeriesConcept arguments) {
    // The thread is returned unstarted; the caller must start it.
    return new mn8InterpretThread(scriptURL, concept, arguments);
    }

    public static final void executeURL(String scriptURL,
                        String concept,
                        SeriesConcept arguments) {
    String conceptType = mn8Loader.loadConceptFromURL(scriptURL, concept);
    mn8ScriptMethod main =
        (mn8ScriptMethod)mn8Loader.getConceptDefinition(conceptType)
        .getConceptMethod("main:series");
        if (main == null)
        throw new org.almenex.mn8.event.MethodNotFoundException(conceptType, "main:Series");
        if (main.isStatic().getValue())
        main.invoke(conceptType, arguments);
    }

    public static final void interpret(String command) {
    try {
        String conceptType =
        new mn8Loader().loadConceptFromReader(new StringReader(command),
                              null);
        mn8ScriptMethod main =
        (mn8ScriptMethod)mn8Loader.getConceptDefinition(conceptType)
        .getConceptMethod("main:series");
        // A non-static main is skipped without any message.
        if (main.isStatic().getValue()) {
        // main:series takes one series parameter, so bare code is run with a single empty series
        // as its argument list.
        SeriesConcept arguments = new SeriesConcept();
        arguments.add(new SeriesConcept());
        main.invoke(conceptType, arguments);
        }
    } catch (mn8ExitEvent ev) {
        if (mn8RuntimeFlags.isDebug() || mn8RuntimeFlags.isVerbose())
        System.err.println("Exit request received, exiting...");
    } catch (Exception ex) {
        // Errors go to System.err, not to the per-thread error stream from getErr.
        System.err.println("exception: " + ex);
        if (mn8RuntimeFlags.isDebug()) {
        System.err.println("/---: The stack trace is :----------------------------------\\");
        ex.printStackTrace();
        System.err.println("\\------------------------------------------------------------/");
        }
    }
    }

    synchronized static final Concept interpretAST(AST tree,
                              mn8Concept on,
                              mn8ScriptMethod meth,
                              ScopeStack scopeStack) {
    if (tree == null)
        return null;

    // Debugging proccess
    if (mn8RuntimeFlags.isShowTree()) {
        mn8ConceptDefinition mnConcDef = null;
        // A null receiver means a static call, so token names come from the method's declaring
        // concept instead of the instance's concept type.
        if (on == null)
        mnConcDef = (mn8ConceptDefinition)mn8Loader.getConceptDefinition(
                 meth.getDeclaringConcept().toString());
        else
        mnConcDef = (mn8ConceptDefinition)mn8Loader.getConceptDefinition(
                 on.getConceptType().getValue());

        CommonAST ast = (CommonAST)tree;
        // This ANTLR switch is static, so from now on every AST prints with verbose token names,
        // not just this one.
        BaseAST.setVerboseStringConversion(true,
                       mnConcDef.getTokenNames());
        ASTFactory factory = new ASTFactory();
        // The synthetic root of type 0 gathers the tree and its siblings under one node so the
        // frame shows them all.
        AST r = factory.create(0, "AST ROOT");
        r.setFirstChild(tree);
        ASTFrame frame =
        new ASTFrame("mn8 " +
                 mnConcDef.getConceptType().toString() +
                 " AST", r);
        frame.setVisible(true);
    }
    // Prepare the tree walker and then actually
    // walk the tree
    mn8TreeWalker callerTW = _currentTW;
    try {
        mn8TreeWalker treeWalker = new mn8TreeWalker();
        // Set before walking so interruptInterpret and isExitAsked reach the walker that is now
        // running. The caller's walker is set back when this walk ends, so after a method call
        // returns they reach the script that made the call again.
        _currentTW = treeWalker;
        return treeWalker.interpretationUnit(tree,
                              on,
                              meth,
                              scopeStack);
    } catch (mn8ExitEvent ev) {
        // Exit events are passed up unchanged so they end the whole run; interpret catches them
        // and stops quietly.
        throw ev;
    } catch (RecognitionException ex) {
        // A recognition failure does not propagate: it becomes a warning and the caller gets a
        // NilConcept. Only a null tree yields null.
        new ErrorConcept("warning",
                 "recognitionWarning",
                 ex.toString());
        return new NilConcept();
    } finally {
        _currentTW = callerTW;
    }
    }

/**************************************************************
 *                E V A L   A P P L I C A T I O N             *
 *               *****************************                *
 **************************************************************/

    /** Use this method to cause execution to be stoped (thrown out of the
        system). This is done by signaling the current treewalker to
        exit. */
    public static void interruptInterpret() {
    if (_currentTW != null)
        _currentTW.exit();
    }

    /** Use this method to find out if some process has asked the system to
        exit. It will return true only if the current treewalker is ready
        to return. */
    public static boolean isExitAsked() {
    if (_currentTW != null)
        return _currentTW.readyToReturn;
    else
        return false;
    }

    /** This method will be used to return the parser object which will be
        used to get a grip on the AST generated from the input file. This AST
        is the object which is finally executed by the system. */
    static final mn8Parser parseTokenStream(TokenStream tokStream) {
    try {
        mn8Parser parser = new mn8Parser(tokStream);
        parser.mn8ScriptFile(null);
        return parser;
    } catch (Exception ex) {
        ex.printStackTrace();
        return null;
    }
    }

    static final mn8Parser parseTokenStream(TokenStream tokStream,
                        String conceptName) {
    try {
        mn8Parser parser = new mn8Parser(tokStream);
        parser.mn8ScriptFile(conceptName);
        return parser;
    } catch (Exception ex) {
        ex.printStackTrace();
        return null;
    }
    }

    /** This method is used to return the token stream which will be used by
        the parser to pull in the tokens which are given to the mn8Parser for
        it to build an AST (Abstract Syntax Tree). The tokens are pulled in
        by the mn8Lexer().<BR>
        <B>Param:</B> The reader which contains the characters which make up
        a mn8 file.
        <B>Result:</B> A token stream which supplies a set of tokens to the
        parser. */
    static final TokenStream getLexer(Reader stream) {
    mn8Lexer mnLexer;
    mnLexer = new mn8Lexer(stream);
    // TokenStreamHiddenTokenFilter works on CommonHiddenStreamToken objects, so the lexer must
    // create that class.
    mnLexer.setTokenObjectClass("antlr.CommonHiddenStreamToken");
    // The EOL fixup stream sits between the lexer and the filter, so it sees every token before
    // any are hidden.
    TokenStreamHiddenTokenFilter lexer =
        new TokenStreamHiddenTokenFilter(
                new mn8EOLFixupTokenStream(mnLexer));
    // WS and LCONT never reach the parser but stay attached to neighbouring tokens as hidden
    // tokens.
    lexer.hide(mn8TokenTypes.WS);
    lexer.hide(mn8TokenTypes.LCONT);
    // Trace mode reads the whole token stream until a token with null text, prints it, and ends
    // the JVM. In this mode no lexer is ever returned.
    if (mn8RuntimeFlags.isTrace()) {
        System.out.println("In trace!");
        try {
        for (Token tok = lexer.nextToken();
         tok.getText() != null;
         tok = lexer.nextToken()) {
            System.out.print(tok);
        }
        } catch (Exception ex) {
        ex.printStackTrace();
        }
        System.exit(0);
    }
    return lexer;
    }

    static final synchronized void preparingTreeAction(AST tree,
                               String tokenNames[]) {
        if (tree == null)
        return;
        if (mn8RuntimeFlags.isShowTree()) {
        CommonAST ast = (CommonAST)tree;
        BaseAST.setVerboseStringConversion(true, tokenNames);
        ASTFactory factory = new ASTFactory();
        AST r = factory.create(0, "AST ROOT");
        r.setFirstChild(tree);
        ASTFrame frame = new ASTFrame("mn8 AST", r);
        frame.setVisible(true);
    }
    }

    /** Returns the concept type defined by the AST, or stores bare code
        as the main method of the temporary "_current_" concept. */
    static final synchronized String processTree(AST codeAST,
                                                 String tokenNames[]) {
    mn8ConceptDefinition _currentConcept;
        // A concept definition is only inspected for its type here. Any other code becomes the
        // main:series body of the shared "_current_" concept.
        if (mn8ConceptDefinition.ismn8ConceptDefinition(codeAST,
                                        tokenNames)) {
        return mn8ConceptDefinition.getConceptTypeFromAST(codeAST,
                               tokenNames);
    }
    String result = "_current_";
    // "_current_" is reused once registered: each call replaces its code AST, and its token names
    // are set only when it is first created.
    if (ConceptRegister.getReference().isConceptNamed("_current_")) {
        _currentConcept =
        (mn8ConceptDefinition)ConceptRegister.getReference()
        .lookup("_current_");
    } else {
        _currentConcept = mn8ConceptDefinition.makeTempConcept();
        _currentConcept.setTokenNames(tokenNames);
        ConceptRegister.getReference()
        .register("_current_", _currentConcept);
    }
    ((mn8ScriptMethod)_currentConcept.getConceptMethod("main:series"))
        .setCodeAST(codeAST);
    return result;
    }

/*************************************************************
 *                 U T I L I T Y   M E T H O D S             *
 *************************************************************/

    /** Determines the end of line string from the naming contexts and
        binds the result back into the env context. */
    private static final void findEOLType() {
    // Starts from the current EOL, which defaults to the line.separator system property. A failed
    // lookup keeps the value found so far.
    String eol = EOL;
    try {
        Object nen =
        NamingManager.lookup("env:/system/properties/EOL");
        if (nen != null)
        eol = ((StringConcept)nen).toString();
    } catch (NamingException nex) {
    }
    try {
        // The mem context is read after env, so a StringConcept found here overrides the env
        // value.
        Object nen = NamingManager.lookup("mem:/system/properties/EOL");
        if ((nen != null) && (nen instanceof StringConcept)) {
        eol = ((StringConcept)nen).toString();
        }
    } catch (NamingException nex) {
    }
    // Only these three escaped spellings are translated, e.g. the four characters backslash, r,
    // backslash, n become the two characters CR LF. Any other value is used exactly as found.
    if (eol.equals("\\r\\n"))
        eol = "\r\n";
    else if (eol.equals("\\r"))
        eol = "\r";
    else if (eol.equals("\\n"))
        eol = "\n";
    // The result is written back to the env context, so later lookups of
    // env:/system/properties/EOL see the translated string rather than the escaped one.
    EOL = eol;
    try {
        NamingManager.envBind("env:/system/properties/EOL",
                              new StringConcept(EOL));
    } catch (Exception ex) {
        if (mn8RuntimeFlags.isDebug())
        ex.printStackTrace();
    }
    }

    public synchronized static PrintStream getOut(Thread thread) {
    // Threads without their own stream fall back to GLOBAL_OUT_STREAM as it is at call time, so
    // reassigning the global affects every such thread.
    if (_outStreams.containsKey(thread))
        return (PrintStream)_outStreams.get(thread);
    else
        return GLOBAL_OUT_STREAM;
    }

    public synchronized static PrintStream getErr(Thread thread) {
    if (_errStreams.containsKey(thread))
        return (PrintStream)_errStreams.get(thread);
    else
        return GLOBAL_ERR_STREAM;
    }

    public static InputStream getIn(Thread thread) {
    if (_inStreams.containsKey(thread))
        return (InputStream)_inStreams.get(thread);
    else
        return GLOBAL_IN_STREAM;
    }

    public synchronized static void printTDebug(Thread curr, String message) {
    if (curr != null)
        System.err.println("->" + message + " " + curr.hashCode());
    System.err.println("\t Out: " + _outStreams.size() +
               " Err: " + _errStreams.size() +
               " In: " + _inStreams.size());
    System.err.println("\tOut: " + GLOBAL_OUT_STREAM.toString());
    // Only the per-thread out streams are listed; err and in streams are shown only as counts.
    Enumeration keys = _outStreams.keys();
    while (keys.hasMoreElements()) {
        Thread key = (Thread)keys.nextElement();
        System.err.println("\t\t" + key.hashCode() + " - " +
               _outStreams.get(key).toString());
    }
    }

    public static PrintStream getOut() {
    return getOut(Thread.currentThread());
    }

    public static PrintStream getErr() {
    return getErr(Thread.currentThread());
    }

    public static InputStream getIn() {
    return getIn(Thread.currentThread());
    }

    public static void addInterpreter(mn8InterpretThread interp,
                      Thread inThread) {
    // Only one interpreter per thread is kept; a second put replaces the first.
    _interpreters.put(inThread, interp);
    }

        public static void delInterpreter(mn8InterpretThread interp,
                                  Thread inThread) {
            // Removal is by thread only; the interp argument is not consulted.
            _interpreters.remove(inThread);
        }

    public static mn8InterpretThread getInterpreter(Thread inThread) {
    return (mn8InterpretThread)_interpreters.get(inThread);
    }

    public static void setOut(PrintStream out, Thread inThread) {
    // Hashtable rejects null, so passing a null stream or thread throws NullPointerException. The
    // table holds the Thread strongly until cleanStreams removes it.
    _outStreams.put(inThread, out);
    }

    public static void setErr(PrintStream err, Thread inThread) {
    _errStreams.put(inThread, err);
    }

    public static void setIn(InputStream in, Thread inThread) {
    _inStreams.put(inThread, in);
    }

    public static void setOut(PrintStream out) {
    setOut(out, Thread.currentThread());
    }

    public static void setErr(PrintStream err) {
    setErr(err, Thread.currentThread());
    }

    public static void setIn(InputStream in) {
    setIn(in, Thread.currentThread());
    }

    /**
     * Must be called when a thread is done with its streams, otherwise the entries and their
     * Thread keys remain reachable.
     */
    public static void cleanStreams(Thread inThread) {
    if (_outStreams.containsKey(inThread))
        _outStreams.remove(inThread);
    if (_errStreams.containsKey(inThread))
        _errStreams.remove(inThread);
    if (_inStreams.containsKey(inThread))
        _inStreams.remove(inThread);
    }

}
