// Stand-in for Brigadier's BuiltInExceptions: only what this project calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions implements BuiltInExceptionProvider {
    private static final Dynamic2CommandExceptionType DOUBLETOOLOW = new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format("Double must not be less than %2$s, found %1$s", a, b)));
    @Override public Dynamic2CommandExceptionType doubleTooLow() { return DOUBLETOOLOW; }
    private static final Dynamic2CommandExceptionType DOUBLETOOHIGH = new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format("Double must not be more than %2$s, found %1$s", a, b)));
    @Override public Dynamic2CommandExceptionType doubleTooHigh() { return DOUBLETOOHIGH; }
    private static final Dynamic2CommandExceptionType FLOATTOOLOW = new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format("Float must not be less than %2$s, found %1$s", a, b)));
    @Override public Dynamic2CommandExceptionType floatTooLow() { return FLOATTOOLOW; }
    private static final Dynamic2CommandExceptionType FLOATTOOHIGH = new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format("Float must not be more than %2$s, found %1$s", a, b)));
    @Override public Dynamic2CommandExceptionType floatTooHigh() { return FLOATTOOHIGH; }
    private static final Dynamic2CommandExceptionType INTEGERTOOLOW = new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format("Integer must not be less than %2$s, found %1$s", a, b)));
    @Override public Dynamic2CommandExceptionType integerTooLow() { return INTEGERTOOLOW; }
    private static final Dynamic2CommandExceptionType INTEGERTOOHIGH = new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format("Integer must not be more than %2$s, found %1$s", a, b)));
    @Override public Dynamic2CommandExceptionType integerTooHigh() { return INTEGERTOOHIGH; }
    private static final Dynamic2CommandExceptionType LONGTOOLOW = new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format("Long must not be less than %2$s, found %1$s", a, b)));
    @Override public Dynamic2CommandExceptionType longTooLow() { return LONGTOOLOW; }
    private static final Dynamic2CommandExceptionType LONGTOOHIGH = new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format("Long must not be more than %2$s, found %1$s", a, b)));
    @Override public Dynamic2CommandExceptionType longTooHigh() { return LONGTOOHIGH; }
    private static final DynamicCommandExceptionType LITERALINCORRECT = new DynamicCommandExceptionType(a -> new LiteralMessage(String.format("Expected literal %s", a)));
    @Override public DynamicCommandExceptionType literalIncorrect() { return LITERALINCORRECT; }
    private static final SimpleCommandExceptionType READEREXPECTEDSTARTOFQUOTE = new SimpleCommandExceptionType(new LiteralMessage("Expected quote to start a string"));
    @Override public SimpleCommandExceptionType readerExpectedStartOfQuote() { return READEREXPECTEDSTARTOFQUOTE; }
    private static final SimpleCommandExceptionType READEREXPECTEDENDOFQUOTE = new SimpleCommandExceptionType(new LiteralMessage("Unclosed quoted string"));
    @Override public SimpleCommandExceptionType readerExpectedEndOfQuote() { return READEREXPECTEDENDOFQUOTE; }
    private static final DynamicCommandExceptionType READERINVALIDESCAPE = new DynamicCommandExceptionType(a -> new LiteralMessage(String.format("Invalid escape sequence '%s' in quoted string", a)));
    @Override public DynamicCommandExceptionType readerInvalidEscape() { return READERINVALIDESCAPE; }
    private static final DynamicCommandExceptionType READERINVALIDBOOL = new DynamicCommandExceptionType(a -> new LiteralMessage(String.format("Invalid bool, expected true or false but found '%s'", a)));
    @Override public DynamicCommandExceptionType readerInvalidBool() { return READERINVALIDBOOL; }
    private static final DynamicCommandExceptionType READERINVALIDINT = new DynamicCommandExceptionType(a -> new LiteralMessage(String.format("Invalid integer '%s'", a)));
    @Override public DynamicCommandExceptionType readerInvalidInt() { return READERINVALIDINT; }
    private static final SimpleCommandExceptionType READEREXPECTEDINT = new SimpleCommandExceptionType(new LiteralMessage("Expected integer"));
    @Override public SimpleCommandExceptionType readerExpectedInt() { return READEREXPECTEDINT; }
    private static final DynamicCommandExceptionType READERINVALIDLONG = new DynamicCommandExceptionType(a -> new LiteralMessage(String.format("Invalid long '%s'", a)));
    @Override public DynamicCommandExceptionType readerInvalidLong() { return READERINVALIDLONG; }
    private static final SimpleCommandExceptionType READEREXPECTEDLONG = new SimpleCommandExceptionType(new LiteralMessage("Expected long"));
    @Override public SimpleCommandExceptionType readerExpectedLong() { return READEREXPECTEDLONG; }
    private static final DynamicCommandExceptionType READERINVALIDDOUBLE = new DynamicCommandExceptionType(a -> new LiteralMessage(String.format("Invalid double '%s'", a)));
    @Override public DynamicCommandExceptionType readerInvalidDouble() { return READERINVALIDDOUBLE; }
    private static final SimpleCommandExceptionType READEREXPECTEDDOUBLE = new SimpleCommandExceptionType(new LiteralMessage("Expected double"));
    @Override public SimpleCommandExceptionType readerExpectedDouble() { return READEREXPECTEDDOUBLE; }
    private static final DynamicCommandExceptionType READERINVALIDFLOAT = new DynamicCommandExceptionType(a -> new LiteralMessage(String.format("Invalid float '%s'", a)));
    @Override public DynamicCommandExceptionType readerInvalidFloat() { return READERINVALIDFLOAT; }
    private static final SimpleCommandExceptionType READEREXPECTEDFLOAT = new SimpleCommandExceptionType(new LiteralMessage("Expected float"));
    @Override public SimpleCommandExceptionType readerExpectedFloat() { return READEREXPECTEDFLOAT; }
    private static final SimpleCommandExceptionType READEREXPECTEDBOOL = new SimpleCommandExceptionType(new LiteralMessage("Expected bool"));
    @Override public SimpleCommandExceptionType readerExpectedBool() { return READEREXPECTEDBOOL; }
    private static final DynamicCommandExceptionType READEREXPECTEDSYMBOL = new DynamicCommandExceptionType(a -> new LiteralMessage(String.format("Expected '%s'", a)));
    @Override public DynamicCommandExceptionType readerExpectedSymbol() { return READEREXPECTEDSYMBOL; }
    private static final SimpleCommandExceptionType DISPATCHERUNKNOWNCOMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    @Override public SimpleCommandExceptionType dispatcherUnknownCommand() { return DISPATCHERUNKNOWNCOMMAND; }
    private static final SimpleCommandExceptionType DISPATCHERUNKNOWNARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    @Override public SimpleCommandExceptionType dispatcherUnknownArgument() { return DISPATCHERUNKNOWNARGUMENT; }
    private static final SimpleCommandExceptionType DISPATCHEREXPECTEDARGUMENTSEPARATOR = new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
    @Override public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return DISPATCHEREXPECTEDARGUMENTSEPARATOR; }
    private static final DynamicCommandExceptionType DISPATCHERPARSEEXCEPTION = new DynamicCommandExceptionType(a -> new LiteralMessage(String.format("Could not parse command: %s", a)));
    @Override public DynamicCommandExceptionType dispatcherParseException() { return DISPATCHERPARSEEXCEPTION; }
}
