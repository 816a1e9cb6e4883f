/*
 * Turns a server response body into a typed Message by parsing it as XML with one shared
 * DocumentBuilder. The constructor configures that builder once, and parse, which is synchronized,
 * walks the root element's children in document order. A header child supplies a status code, file
 * id and instance number. The first child whose name matches one of the message names builds the
 * matching Message subclass and ends the parse. Every lookup text comes from the static strings
 * table, which is filled when the class loads, so its index order must stay fixed.
 */
package com.nokia.em.bts.rp.master.message;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import com.nokia.em.bts.rp.master.connection.MessageParser;
import com.nokia.em.bts.rp.master.connection.ServerResponse;

public class XmlMessageParser implements MessageParser {

    private final Logger logger = Logger.getLogger(getClass());
    /**
     * Stays null when builder configuration fails; parse then fails on its first use and wraps
     * that failure in an InstantiationException.
     */
    private DocumentBuilder documentBuilder;

    /**
     * All three callbacks return without acting, so reported errors and warnings leave no trace in
     * the log.
     */
    private final ErrorHandler errorHandler = new ErrorHandler() {
        public void error(SAXParseException exception) {
        }

        public void fatalError(SAXParseException exception) {
        }

        public void warning(SAXParseException exception) {
        }
    };

    public XmlMessageParser() {
        DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
        // Validation is switched on even though external DTD loading is turned off below.
        df.setValidating(true);

        try {
            // external entities and external DTDs are never resolved
            df.setFeature("http://xml.org/sax/features/external-general-entities", false);
            df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            df.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            df.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            df.setXIncludeAware(false);
            documentBuilder = df.newDocumentBuilder();
            documentBuilder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Any external entity or DTD reference the parser still meets is read as empty
                    // content, so no outside resource is opened.
                    return new InputSource(new StringReader(""));
                }
            });
            documentBuilder.setErrorHandler(errorHandler); // ignore any
            // errors while
            // parsing
        } catch (ParserConfigurationException e) {
            // The builder stays null and no exception leaves the constructor, so the object is
            // still created.
            logger.error(strings[36], e);
        }
    }

    @Override
    public synchronized Message parse(ServerResponse response) throws InstantiationException {
        Message message = null;
        // These three stay 0 unless the header element comes before the message element in
        // document order, because the first recognised message returns at once.
        int statusCode = 0;
        int fileId = 0;
        int instanceNumber = 0;

        try {
            Document xmlDoc = documentBuilder.parse(new InputSource(new StringReader(response.getBody())));
            Element xmlEl = xmlDoc.getDocumentElement();
            // Any other root name skips the loop and the method returns null.
            if (xmlEl.getNodeName().compareTo(strings[25]) == 0) {
                NodeList nl = xmlEl.getChildNodes();
                for (int i = 0; i < nl.getLength(); i++) {
                    if (nl.item(i).getNodeName().compareTo(strings[31]) == 0) {
                        NodeList al = nl.item(i).getChildNodes();
                        for (int j = 0; j < al.getLength(); j++) {
                            if (al.item(j).getNodeName().compareTo(strings[15]) == 0) {
                                // trim lets the number have whitespace around it, so " 200 " gives
                                // 200. A child with no content makes getFirstChild null, and text
                                // that is not a number makes parseInt throw; both end in the
                                // generic Exception branch.
                                statusCode = Integer.parseInt(al.item(j).getFirstChild().getNodeValue().trim());
                            } else if (al.item(j).getNodeName().compareTo(strings[16]) == 0) {
                                fileId = Integer.parseInt(al.item(j).getFirstChild().getNodeValue().trim());
                            } else if (al.item(j).getNodeName().compareTo(strings[26]) == 0) {
                                instanceNumber = Integer.parseInt(al.item(j).getFirstChild().getNodeValue().trim());
                            }
                        }
                    } else {
                        // Each child that is not the header element is matched against the message
                        // names; at most one branch runs per child.
                        String subName = nl.item(i).getNodeName();
                        Node subNode = nl.item(i);

                        if (subName.compareTo(strings[29]) == 0) {
                            message = new StatusCodeMessage(statusCode, subNode);
                        } else if (subName.compareTo(strings[5]) == 0) {
                            message = new CommandMessage(statusCode, subNode);
                        } else if (subName.compareTo(strings[35]) == 0) {
                            message = new FileListMessage(statusCode, subNode);
                        }
                        else if (subName.equals(strings[24])) {
                            message = new StatusMessage(statusCode, subNode);
                        } else if (subName.equals(strings[3])) {
                            message = new CodeMessage(statusCode, subNode);
                        } else if (subName.equals(strings[28])) {
                            message = new StatusCodeMessage2(statusCode, subNode);
                        } else if (subName.equals(strings[12])) {
                            message = new ElementStatusMessage(statusCode, subNode);
                        } else if (subName.equals(strings[21])) {
                            message = new StateMessage(statusCode, subNode);
                        }else if (subName.equals(strings[34])) {
                            message = new ResetMessage(statusCode, subNode);
                        }else if (subName.equals(strings[13])) {
                            message = new TextMessage(statusCode, subNode);
                        }
                        else if (subName.equals(strings[33])) {
                            message = new SyncMessage(statusCode, subNode);
                        }
                        else if (subName.equals(strings[20])) {
                            message = new TimerMessage(statusCode, subNode);
                        }
                        else if (subName.equals(strings[30])) {
                            message = new ErrorMessage(statusCode, subNode);
                        }
                        else if (subName.equals(strings[11])) {
                            message = new FileTransferMessage(statusCode, subNode);
                        } else if (subName.equals(strings[8])) {
                            message = new VersionMessage(statusCode, subNode);
                        }
                        else if (subName.equals(strings[7])) {
                            message = new LoadMessage(statusCode, subNode);
                        }
                        else if (subName.equals(strings[9])) {
                            // This is the only message type built from the status code alone,
                            // without the child node.
                            message = new AckMessage(statusCode);
                        }
                        else {
                            // An unmatched name only logs at trace level and the loop moves on to
                            // the next child.
                            logger.trace(strings[22] + subName + strings[1]);
                        }
                    }

                    // the first recognised message element completes the parsing
                    if (message != null) {
                        // Only a positive status code is accepted: 200 goes on, while 0 (header
                        // missing or placed after the message) or a negative value throws.
                        if (statusCode > 0) {
                            message.setFileId(fileId);
                            message.setInstanceNumber(instanceNumber);
                            // A transport-level 401 marks the message unauthorized whatever the
                            // XML holds; every other response code clears the flag.
                            if(response.getResponseCode() == 401){
                                message.setUnauthorized(true);
                            }else{
                                message.setUnauthorized(false);
                            }
                            return message;
                        } else {
                            logger.error(strings[14]);
                            // This exception is thrown inside the try, so the catch (Exception e)
                            // branch below catches it, logs it again and throws a new
                            // InstantiationException whose text includes this one.
                            throw new InstantiationException(strings[2]);
                        }
                    }
                }
            }
        } catch (SAXParseException spe) {
            StringBuilder messageBuilder = new StringBuilder();
            // The log line includes the line number and system id of the failure.
            messageBuilder.append(strings[10]).append(spe.getLineNumber()).append(strings[19]).append(spe.getSystemId());
            logger.error(strings[18] + messageBuilder.toString());

            StringBuilder thrMsg = new StringBuilder();
            // The caller receives the parse exception's toString inside the new exception's
            // message.
            thrMsg.append(strings[0]).append(spe).append("");

            throw new InstantiationException(thrMsg.toString());
        } catch (SAXException se) {
            logger.error(strings[17], se);
            StringBuilder thrMsg = new StringBuilder();
            thrMsg.append(strings[23]).append(se).append("");

            throw new InstantiationException(thrMsg.toString());
        } catch (Exception e) {
            logger.error(strings[32], e);
            StringBuilder thrMsg = new StringBuilder();
            thrMsg.append(strings[6]).append(e).append("");

            throw new InstantiationException(thrMsg.toString());
        } catch (Throwable t) {
            logger.error(strings[4], t);
            StringBuilder thrMsg = new StringBuilder();
            thrMsg.append(strings[27]).append(t).append("");
            throw new InstantiationException(thrMsg.toString());
        }

        // Reached when the root name does not match or no child matches a message name; the caller
        // then gets null.
        return message;
    }

    private static final String secondExtraText;
    private static final String fifthExtraText;
    private static final String fourthExtraText;
    private static final String firstExtraText;
    private static final String thirdExtraText;
    private static final String[] strings;

    // all texts of this class are stored XOR-encoded and decoded once on class load
    static {
        firstExtraText = decode("");
        secondExtraText = decode("");
        thirdExtraText = decode("");
        fourthExtraText = decode("");
        fifthExtraText = decode("");
        // Positions in this array are the indices that parse and the constructor use, so inserting
        // or reordering entries changes which text each lookup gets.
        strings = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode("")
        };
    }

    /**
     * XORs each character with a mask chosen by its position modulo 5, cycling 68, 94, 28, 42, 98.
     * For example index 7 gives 7 % 5 = 2, so mask 28. Applying the same masks again gives back
     * the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 42;
                    break;
                default:
                    mask = 98;
                    break;
            }
            // XOR works on the 16-bit char value, so the high byte of each character is kept.
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        // intern returns the pooled copy of the text, so equal decoded texts are the same String
        // object.
        return new String(chars).intern();
    }
}
