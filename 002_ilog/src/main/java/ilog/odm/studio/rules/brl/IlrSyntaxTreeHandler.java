/*
 * Writes a syntax tree as indented XML and rebuilds a tree from element, text and
 * processing-instruction events. On output, hasNewline records whether the writer is at a line
 * start, so a child start tag goes on a new line while text follows its start tag directly.
 * Processing instructions use the brl target in both directions. On input, startElement and
 * endElement push and pop nodes on the tree, which must first be created by reset or
 * setTokenModel.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.util.xml.IlrXmlWriter;

import java.util.ArrayList;

/**
 * A simple handler to build syntax trees out of XML element events
 * and export syntax trees as XML.
 */
public class IlrSyntaxTreeHandler
 implements IlrGrammarConstants {
    public static final String COPYRIGHT_NOTICE = "Copyright Acme Ltd 2005,2012";

    public IlrSyntaxTreeHandler() {}

    public IlrSyntaxTree getSyntaxTree() {
        return tree;
    }

    public void setTokenModel(IlrGrammarTokenModel tokenModel) {
        if (tree == null)
            reset();
        tree.setTokenModel(tokenModel);
    }

    public IlrGrammarTokenModel getTokenModel() {
        return tree == null ? null : tree.getTokenModel();
    }

    /**
     * Replaces the handler's tree with the given one; a tree with no root writes and flushes
     * nothing. hasNewline starts out true, so the root tag gets no leading newline.
     */
    public void write(IlrSyntaxTree tree, IlrXmlWriter writer) {
        this.tree = tree;
        if (tree.getRoot() != null) {
            hasNewline = true;
            printNode(writer, tree.getRoot());
            writer.flush();
        }
    }

    public void printNode(IlrXmlWriter writer, IlrSyntaxTree.Node node) {
        printStartTag(writer, node.getName());
        if (node.hasContents())
            printText(writer, node.getContents());
        // Each processing instruction goes on its own indented line, and one more newline follows
        // the list so the first child tag needs no extra newline.
        ArrayList processingInstructions = node.getProcessingInstructions();
        if (processingInstructions != null) {
            for (int i=0; i<processingInstructions.size(); i++) {
                String pi = (String) processingInstructions.get(i);
                printProcessingInstruction(writer, pi, true);
            }
            printNewline(writer);
        }
        if (node.hasSubNodes()) {
            int count = node.subNodesCount();
            for (int i=0; i<count; i++) {
                printNode(writer, node.getSubNode(i));
            }
        }
        printEndTag(writer, node.getName());
    }

    public void printStartTag(IlrXmlWriter writer, String tag) {
        if (! hasNewline)
            writer.print('\n');
        writer.printStartTag(tag, false);
        writer.incIndent();
        hasNewline = false;
    }

    public void printEndTag(IlrXmlWriter writer, String tag) {
        writer.decIndent();
        // The writer is told whether a line start precedes the end tag. Afterwards the output
        // counts as being at a line start, so the next start tag adds no newline.
        writer.printEndTag(tag, hasNewline);
        hasNewline = true;
    }

    public void printNewline(IlrXmlWriter writer) {
        writer.print('\n');
        hasNewline = true;
    }

    public void printProcessingInstruction(IlrXmlWriter writer, String data, boolean newline) {
        if (newline) {
            writer.print('\n');
            hasNewline = true;
        }
        if (hasNewline)
            writer.printIndent();
        writer.printProcessingInstruction("brl", data);
        hasNewline = false;
    }

    public void printText(IlrXmlWriter writer, String text) {
        if (hasNewline)
            writer.printIndent();
        writer.print(IlrXmlWriter.escape(text));
        hasNewline = false;
    }

    public void reset() {
        tree = new IlrSyntaxTree();
    }

    public void startElement(String name) {
        tree.pushNode(name);
    }

    public void endElement(String name, String text) {
        if (text != null)
            tree.getCurrentNode().setContents(text);
        tree.popNode();
    }

    public void processingInstruction(String target, String data) {
        // Instructions for other targets are dropped; brl data is stored trimmed on the current
        // node.
        if ("brl".equals(target)) {
            tree.getCurrentNode().addProcessingInstruction(data.trim());
        }
    }

    private boolean hasNewline;
    private IlrSyntaxTree tree;
}
