package org.cytato.datatransformation.harvester.elasticsearch.tools;

import javax.xml.XMLConstants;
import javax.xml.transform.TransformerException;

import org.cytato.datatransformation.harvester.core.harvestedmanagement.utils.XmlNodeTransform;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomTool {

    /**
     * Removes the attributes of every element below the node, so that the JSON made from it holds
     * element content only. The node's own attributes stay, and so do namespace declarations: the
     * serializer would write them again anyway, on every element that uses the namespace.
     */
    public static void removeAttribsFromChildren(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                NamedNodeMap attributes = child.getAttributes();
                for (int j = attributes.getLength() - 1; j >= 0; j--) {
                    Attr attribute = (Attr) attributes.item(j);
                    if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI())) {
                        ((Element) child).removeAttributeNode(attribute);
                    }
                }
            }
            removeAttribsFromChildren(child);
        }
    }

    public static String nodeToString(Node node) throws TransformerException {
        return XmlNodeTransform.nodeToString(node);
    }
}
