package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

class RecordDecoderTest {
    private IntacctStandIn server;

    @BeforeEach
    void start() throws Exception {
        server = new IntacctStandIn(Paths.get("stubs/data"), "standin", "standin-secret", "acme", "me", "secret").start(0);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private ResponsePacket send(String userPassword, String call) throws Exception {
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><control><senderid>standin</senderid>"
                + "<password>standin-secret</password><controlid>c1</controlid><uniqueid>false</uniqueid>"
                + "<dtdversion>3.0</dtdversion></control><operation><authentication><login><userid>me</userid>"
                + "<companyid>acme</companyid><password>" + userPassword + "</password></login></authentication>"
                + "<content><function controlid=\"f1\">" + call + "</function></content></operation></request>";
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.url()))
                .header("Content-Type", "application/xml").POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return new ResponsePacket(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
    }

    @Test
    void decodesTheRecordsOfAResponse() throws Exception {
        ResponsePacket packet = send("secret", "<readByQuery><object>CUSTOMER</object><fields>CUSTOMERID,NAME</fields>"
                + "<query></query><pagesize>2</pagesize></readByQuery>");
        ResultInfo result = new RecordDecoder(null).decode(packet);

        assertEquals("success", result.getAttributes().get("status"));
        assertEquals("readByQuery", result.getAttributes().get("function"));
        assertEquals("2", result.getAttributes().get("count"));
        assertNotEquals("0", result.getAttributes().get("numremaining"));
        List<CustomFieldValue> records = result.getRecords();
        assertEquals(2, records.size());
        assertEquals("C-1000", records.get(0).get("CUSTOMERID"));
        assertEquals("Acme Corp", records.get(0).get("NAME"));
        assertEquals("C-1001", records.get(1).get("CUSTOMERID"));
    }

    @Test
    void reportsTheErrorOfAFailedResponse() throws Exception {
        ResponsePacket refused = send("wrong", "<readByQuery><object>CUSTOMER</object><fields>*</fields>"
                + "<query></query><pagesize>2</pagesize></readByQuery>");
        ConversionException e = assertThrows(ConversionException.class, () -> new RecordDecoder(null).decode(refused));
        assertTrue(e.getMessage().startsWith("[XL03000006] Sign-in information is incorrect."), e.getMessage());
    }
}
