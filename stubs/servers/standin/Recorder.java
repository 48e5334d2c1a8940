// Stand-in for the dash-cam recorder, a device these machines lack. It does the recorder's side for
// real from a media folder it reads: the command protocol on TCP 10080, the firmware push on 10090
// and the recorder's web pages on HTTP (port 80 unless told). Written for this project from the
// app's own code (TCPCommService, TCPCommand, VideoBrowseActivity, JsonUtils, GpsUtils).
//
// Folders under the media dir (created when missing):
//   NORMAL  loop videos (commonvideolist); a name ending "P.MP4" is a parking video
//   EVENT   alarm videos (alarmvideolist); a letter before ".MP4" is the trigger ("A" = exception,
//           e.g. 20240101120000_60A.MP4), a name without one gets trigger "G"
//   BACK    rear-camera videos (backcommonvideolist)
//   THUMB   video thumbnails: the video's base name with ".JPG"
//   PHOTO   alarm images (alarmimagelist); an image that appears is pushed to the phone (0x3002);
//           a snapshot (0x4003) writes a plain grey image there, named from the recorder's clock
//   GPS     GPS track files (gpsdatalist)
//   UPDATE  firmware files received on port 10090
//
// Run: java stubs/servers/standin/Recorder.java <media-dir> [bind-address] [http-port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class Recorder {
    public static final int COMMAND_PORT = 10080, FIRMWARE_PORT = 10090;
    public static final String NORMAL = "NORMAL", EVENT = "EVENT", BACK = "BACK", THUMB = "THUMB",
            PHOTO = "PHOTO", GPS = "GPS", UPDATE = "UPDATE";
    private static final List<String> FOLDERS = List.of(NORMAL, EVENT, BACK, THUMB, PHOTO, GPS, UPDATE);

    /** 0x0001 payload: model code, manufacture date, ROM version (2 bytes), recorder MAC. The code is one the
     *  app has no name for ("unknow"), so the model name the phone keeps is the one 0x0002 sends. */
    private static final int MODEL_CODE = 0x0104, MANUFACTURE_DATE = 0x20240315;
    private static final byte[] MAC = {0x02, 0x00, 0x5E, 0x10, 0x00, 0x01};
    /** Voice samples the training takes; the last one reports "training complete" (status 6). */
    private static final int TRAIN_SAMPLES = 3;

    /** Set commands (hex) and the [funcset] key each one keeps. */
    private static final String SETTING_KEYS = "7001=connectauth 7003=volume 7005=snapshot_associate_video"
            + " 7007=audiorecord 7009=gensor_level 700F=res_mode 7011=enableparkingmonitor 7013=parkingtimethreshold"
            + " 7015=gesture_capture 7017=gesture_trigger_level 7020=recordmode 7022=speedunit 7105=voice_gps"
            + " 7107=voice_g_snapshot 7109=voice_a_snapshot 710B=voice_m_snapshot 710D=language"
            + " 710F=xunfeivoicewakeup 7111=voice_parking 7113=voice_voicewakeup_snapshot 9000=hwvoicewakeup";
    /** The settings a new card starts with, in the order system.ini lists them. */
    private static final String DEFAULTS = "res_mode=1 recordmode=0 audiorecord=1 xunfeivoicewakeup=1 hwvoicewakeup=0"
            + " volume=10 connectauth=0 snapshot_associate_video=1 gensor_level=12 gesture_capture=1"
            + " gesture_trigger_level=1 language=0 speedunit=0 enableparkingmonitor=0 parkingtimethreshold=3"
            + " voice_gps=1 voice_a_snapshot=1 voice_g_snapshot=1 voice_m_snapshot=1 voice_parking=1"
            + " voice_voicewakeup_snapshot=1";
    /** Record modes the recorder can do: id, width, height, frame rate, bit rate (kbit/s). */
    private static final int[][] RECORD_MODES = {
            {0, 1920, 1080, 30, 8000}, {1, 1280, 720, 30, 5000}, {2, 1280, 720, 60, 8000}, {3, 2560, 1440, 30, 12000}};
    /** A few H.264 NAL units (SPS, PPS, IDR slice) for the live view. */
    private static final byte[] LIVE = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, (byte) 0x8C, 0x68, 0x05, 0x00,
            0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80, 0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33};

    private final File mediaDir;
    private final String bindAddress, modelName;
    private final int httpPort;
    private final long cardBytes;

    private final List<Integer> commands = Collections.synchronizedList(new ArrayList<>());
    private final Map<Integer, byte[]> payloads = new ConcurrentHashMap<>();
    private final Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, String> settingKeys = new HashMap<>();
    private final Object sendLock = new Object();

    private volatile boolean running;
    private volatile ServerSocket commandServer, firmwareServer;
    private volatile Socket client;
    private volatile HttpServer http;
    private volatile ExecutorService httpPool;
    private volatile Thread watcher;

    private volatile String accessCode;
    /** MAC (from 0x1001) of the connected phone, and of the phones that gave the right code. */
    private volatile String phone;
    private final Set<String> trustedPhones = ConcurrentHashMap.newKeySet();
    private volatile boolean authorized = true;
    private volatile String wifiPassword = "12345678";
    private volatile File lastFirmware;
    private volatile int romVersion = 0x1260;
    private volatile Duration clockOffset = Duration.ZERO;
    /** Voice training: index of the first sample and samples taken (touched on the client thread only). */
    private int trainIndex, trainCount;

    public Recorder(File mediaDir, String bindAddress, int httpPort) {
        this(mediaDir, bindAddress, httpPort, "MC1");
    }

    public Recorder(File mediaDir, String bindAddress, int httpPort, String modelName) {
        this(mediaDir, bindAddress, httpPort, modelName, 32L << 30);
    }

    /** cardBytes: the size of the recorder's SD card, for 0x8008. */

    public Recorder(File mediaDir, String bindAddress, int httpPort, String modelName, long cardBytes) {
        this.mediaDir = mediaDir;
        this.bindAddress = bindAddress;
        this.httpPort = httpPort;
        this.modelName = modelName;
        this.cardBytes = cardBytes;
        for (String pair : DEFAULTS.split(" ")) {
            settings.put(pair.split("=")[0], pair.split("=")[1]);
        }
        for (String pair : SETTING_KEYS.split(" ")) {
            settingKeys.put(Integer.parseInt(pair.split("=")[0], 16), pair.split("=")[1]);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java Recorder.java <media-dir> [bind-address] [http-port]");
            System.exit(2);
        }
        Recorder recorder = new Recorder(new File(args[0]), args.length > 1 ? args[1] : "127.0.0.1",
                args.length > 2 ? Integer.parseInt(args[2]) : 80);
        recorder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(recorder::stop));
        Thread.currentThread().join();
    }

    public synchronized void start() throws IOException {
        FOLDERS.forEach(f -> dir(f).mkdirs());
        running = true;
        InetAddress address = InetAddress.getByName(bindAddress);
        commandServer = listen(address, COMMAND_PORT);
        firmwareServer = listen(address, FIRMWARE_PORT);
        http = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
        httpPool = Executors.newCachedThreadPool(r -> daemon(new Thread(r, "recorder-http")));
        http.setExecutor(httpPool);
        http.createContext("/", this::serveHttp);
        http.start();
        thread("recorder-commands", () -> accept(commandServer, this::serveClient));
        thread("recorder-firmware", () -> accept(firmwareServer, this::receiveFirmware));
        Set<String> present = new HashSet<>(names(PHOTO));
        watcher = thread("recorder-photos", () -> watchImages(present));
        System.out.println("recorder " + modelName + " on " + bindAddress + ":" + COMMAND_PORT + "/" + FIRMWARE_PORT
                + ", http " + httpPort + ", media " + mediaDir.getAbsolutePath());
    }

    /** Closes every socket and frees the ports; safe to call more than once. */
    public synchronized void stop() {
        running = false;
        close(client);
        close(commandServer);
        close(firmwareServer);
        if (http != null) {
            http.stop(0);
            httpPool.shutdownNow();
            watcher.interrupt();
            http = null;
        }
    }

    /** Makes the recorder ask each phone for this 4-digit code once (null: no code asked). */
    public void setAccessCode(String code) {
        accessCode = code;
        trustedPhones.clear();
        settings.put("connectauth", code == null ? "0" : "1");
        authorized = !authRequired();
    }

    public List<Integer> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    public byte[] lastPayload(int command) {
        byte[] p = payloads.get(command);
        return p == null ? null : p.clone();
    }

    public Map<String, String> settings() {
        synchronized (settings) {
            return new LinkedHashMap<>(settings);
        }
    }

    public boolean authorized() { return authorized; }

    public String wifiPassword() { return wifiPassword; }

    public File lastFirmware() { return lastFirmware; }

    public boolean clientConnected() { return client != null; }

    /** The recorder's clock, as last set by 0x6003. */
    public LocalDateTime clock() { return LocalDateTime.now().plus(clockOffset); }

    public void sendToClient(int command, byte[] payload) {
        Socket s = client;
        if (s == null) {
            return;
        }
        try {
            synchronized (sendLock) {
                s.getOutputStream().write(frame(command, payload));
            }
        } catch (IOException e) {
            close(s);
        }
    }

    // ---- TCP 10080: commands ----

    /** FF F0 | checksum | 01 00 | command | length | payload; the checksum adds bytes 4.. as signed bytes. */
    static byte[] frame(int command, byte[] payload) {
        byte[] p = payload == null ? new byte[0] : payload;
        byte[] b = ByteBuffer.allocate(12 + p.length).putShort((short) 0xFFF0).putShort((short) 0)
                .putShort((short) 0x0100).putInt(command).putShort((short) p.length).put(p).array();
        int sum = checksum(b, 4, b.length);
        b[2] = (byte) (sum >> 8);
        b[3] = (byte) sum;
        return b;
    }

    private static int checksum(byte[] b, int from, int to) {
        return IntStream.range(from, to).map(i -> b[i]).sum() & 0xFFFF;
    }

    private void accept(ServerSocket server, Consumer<Socket> serve) {
        while (running) {
            try {
                Socket s = server.accept();
                thread("recorder-connection", () -> serve.accept(s));
            } catch (IOException e) {
                // closed by stop(), or one failed accept
            }
        }
    }

    /** One phone at a time: a new connection replaces the last one and gets the recorder's info first. */
    private void serveClient(Socket s) {
        Socket old = client;
        client = s;
        close(old);
        phone = null;
        authorized = !authRequired();
        System.out.println("recorder: phone connected from " + s.getRemoteSocketAddress());
        sendToClient(0x0001, ByteBuffer.allocate(14).putShort((short) MODEL_CODE).putInt(MANUFACTURE_DATE)
                .putShort((short) romVersion).put(MAC).array());
        sendToClient(0x0002, modelName.getBytes(StandardCharsets.UTF_8));
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            byte[] h = new byte[12];
            in.readFully(h);
            while (true) {
                // Slides one byte at a time until the magic and the version line up, as the app does.
                if ((h[0] & 0xFF) != 0xFF || (h[1] & 0xFF) != 0xF0 || h[4] != 0x01 || h[5] != 0x00) {
                    System.arraycopy(h, 1, h, 0, 11);
                    h[11] = in.readByte();
                    continue;
                }
                ByteBuffer header = ByteBuffer.wrap(h);
                int command = header.getInt(6);
                byte[] p = new byte[header.getShort(10) & 0xFFFF];
                in.readFully(p);
                if (((checksum(h, 4, 12) + checksum(p, 0, p.length)) & 0xFFFF) != (header.getShort(2) & 0xFFFF)) {
                    System.out.printf("recorder <- 0x%04X dropped: bad checksum%n", command);
                } else {
                    handle(command, p);
                }
                in.readFully(h);
            }
        } catch (IOException e) {
            // the phone went away
        } finally {
            close(s);
            if (client == s) {
                client = null;
                System.out.println("recorder: phone disconnected");
            }
        }
    }

    private void handle(int command, byte[] p) {
        commands.add(command);
        payloads.put(command, p);
        System.out.printf("recorder <- 0x%04X %s%n", command, describe(p));
        switch (command) {
            case 0x11111111 -> sendToClient(command, null);
            case 0x1001 -> {
                phone = HexFormat.of().formatHex(p);
                authorized = !authRequired() || trustedPhones.contains(phone);
                if (!authorized) {
                    sendToClient(0x1002, null);
                }
            }
            case 0x1003 -> {
                boolean ok = !authRequired() || accessCode.equals(new String(p, StandardCharsets.US_ASCII));
                if (ok && phone != null) {
                    trustedPhones.add(phone);
                }
                authorized |= ok;
                sendToClient(0x1004, new byte[]{(byte) (ok ? 0 : 1)});
            }
            case 0x1005 -> {
                System.out.println("recorder says the access code aloud: " + accessCode);
                reply(command, true);
            }
            case 0x4003 -> reply(command, snapshot());
            case 0x6003 -> reply(command, setClock(p));
            case 0x8001 -> reply(command, delete(PHOTO, text(p)));
            case 0x8003 -> reply(command, delete(EVENT, text(p)));
            case 0x8005 -> reply(command, delete(NORMAL, text(p)));
            case 0x8007 -> sendToClient(0x8008, ByteBuffer.allocate(17).put((byte) 1).putLong(cardBytes)
                    .putLong(Math.max(0, cardBytes - used())).array());
            case 0x8009 -> sendToClient(0x800A, ByteBuffer.allocate(25).put((byte) 1).putLong(size(NORMAL))
                    .putLong(size(EVENT)).putLong(size(PHOTO)).array());
            case 0x800F -> reply(command, FOLDERS.stream().map(this::deleteAll).reduce(true, Boolean::logicalAnd));
            case 0x8011 -> reply(command, deleteAll(PHOTO));
            case 0x8013 -> reply(command, deleteAll(EVENT));
            case 0x8015 -> reply(command, deleteAll(NORMAL));
            case 0x9005, 0x9009 -> {
                reply(command, true);
                if (command == 0x9005) {
                    trainIndex = p.length >= 4 ? ByteBuffer.wrap(p).getInt() : 0;
                    trainCount = 0;
                }
                trainCount++;
                notifyTrain(trainIndex + trainCount - 1, trainCount < TRAIN_SAMPLES ? 1 : 6);
            }
            case 0x9015, 0x900F -> {
                reply(command, true);
                notifyTrain(-1, command == 0x9015 ? 8 : 10);
            }
            case 0xB000 -> sendToClient(0xB001, new byte[]{1, (byte) (names(BACK).isEmpty() ? 0 : 1)});
            default -> {
                String key = settingKeys.get(command);
                if (key != null && p.length > 0) {
                    settings.put(key, String.valueOf(p[0] & 0xFF));
                }
                reply(command, true);
            }
        }
    }

    private void reply(int command, boolean ok) {
        sendToClient(command + 1, new byte[]{(byte) (ok ? 1 : 0)});
    }

    private boolean authRequired() {
        return accessCode != null && !"0".equals(settings.get("connectauth"));
    }

    /** 0x6003: year (2), month, day, hour, minute, second. */
    private boolean setClock(byte[] p) {
        try {
            LocalDateTime t = LocalDateTime.of(((p[0] & 0xFF) << 8) | (p[1] & 0xFF), p[2], p[3], p[4], p[5], p[6]);
            clockOffset = Duration.between(LocalDateTime.now(), t);
            System.out.println("recorder: clock set to " + t);
            return true;
        } catch (DateTimeException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    /** 0x4003: the recorder has no camera here, so the picture is a plain image, named as the recorder names photos. */
    private boolean snapshot() {
        String name = clock().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")) + ".JPG";
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        File partial = new File(dir(PHOTO), name + ".tmp");
        try {
            return ImageIO.write(image, "jpg", partial) && partial.renameTo(new File(dir(PHOTO), name));
        } catch (IOException e) {
            return false;
        }
    }

    private void notifyTrain(int index, int status) {
        sendToClient(0x9002, ByteBuffer.allocate(8).putInt(index).putInt(status).array());
    }

    /** Pushes each image that appears in PHOTO, once its size has settled, to an authorized phone. */
    private void watchImages(Set<String> known) {
        Map<String, Long> sizes = new HashMap<>();
        while (running) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            List<String> now = names(PHOTO);
            known.retainAll(now);
            sizes.keySet().retainAll(now);
            for (String name : now) {
                long length = new File(dir(PHOTO), name).length();
                Long before = sizes.put(name, length);
                if (known.contains(name) || before == null || before != length || client == null || !authorized) {
                    continue;
                }
                String json = "{\"jpgfolder\":" + q(PHOTO) + ",\"filename\":" + q(name) + "}";
                sendToClient(0x3002, json.getBytes(StandardCharsets.UTF_8));
                System.out.println("recorder -> 0x3002 " + json);
                known.add(name);
            }
        }
    }

    // ---- TCP 10090: firmware ----

    /** Takes the 180-byte header and the file, then answers with the header holding the result code. */
    private void receiveFirmware(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            byte[] head = in.readNBytes(180);
            if (head.length < 180) {
                return;
            }
            int code;
            try {
                code = firmware(head, in);
            } catch (SocketTimeoutException e) {
                code = 8;
            }
            ByteBuffer reply = ByteBuffer.wrap(head.clone()).putInt(172, code);
            reply.putInt(176, unsignedSum(reply.array(), 176));
            socket.getOutputStream().write(reply.array());
            System.out.println("recorder: firmware push answered with code " + code);
        } catch (Exception e) {
            System.out.println("recorder: firmware push broke off: " + e);
        }
    }

    /** 0 when stored, otherwise a TCPCommandConstant.UPDATE_REPLY_CODE. */
    private int firmware(byte[] head, InputStream in) throws Exception {
        ByteBuffer header = ByteBuffer.wrap(head);
        if (unsignedSum(head, 176) != header.getInt(176)) {
            return 6;
        }
        int nameLength = header.getInt(128), size = header.getInt(132);
        if (nameLength <= 0 || nameLength > 128) {
            return 1;
        }
        String name = new File(new String(head, 0, nameLength, StandardCharsets.UTF_8)).getName();
        String md5 = field(head, 136, 32), version = field(head, 168, 4);
        System.out.println("recorder: firmware " + name + " (" + size + " bytes, version " + version + ")");
        if (size < 0 || size > cardBytes - used()) {
            return size < 0 ? 6 : 9;
        }
        MessageDigest digest = MessageDigest.getInstance("MD5");
        File file = new File(dir(UPDATE), name), partial = new File(dir(UPDATE), name + ".tmp");
        try (OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            for (int left = size, n; left > 0; left -= n) {
                n = in.read(buffer, 0, Math.min(buffer.length, left));
                if (n < 0) {
                    throw new EOFException("firmware ended early");
                }
                digest.update(buffer, 0, n);
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            partial.delete();
            throw e;
        }
        if (!HexFormat.of().formatHex(digest.digest()).equalsIgnoreCase(md5)) {
            partial.delete();
            return 2;
        }
        Files.move(partial.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        lastFirmware = file;
        if (version.matches("[0-9A-Fa-f]{1,4}")) {
            romVersion = Integer.parseInt(version, 16);
        }
        return 0;
    }

    // ---- HTTP ----

    private void serveHttp(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/ini.htm")) {
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                String body = page(query.getOrDefault("cmd", ""), query);
                respond(ex, body == null ? 404 : 200, body != null && body.startsWith("{")
                        ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", body == null ? "ERROR" : body);
            } else if (path.equals("/livesubstream.h264")) {
                // The live view always gets the same few fixed bytes of LIVE and then the response
                // ends, unlike the recorder, whose live stream carries what its camera is
                // recording.
                ex.getResponseHeaders().set("Content-Type", "video/h264");
                ex.sendResponseHeaders(200, LIVE.length);
                ex.getResponseBody().write(LIVE);
            } else {
                serveFile(ex, path.split("/"));
            }
        }
    }

    private String page(String cmd, Map<String, String> query) {
        switch (cmd) {
            case "getiniconfig":
                return settings().entrySet().stream().map(e -> e.getKey() + "=" + e.getValue() + "\n")
                        .collect(Collectors.joining("", "[funcset]\n", ""));
            case "commonvideolist": return videoList(NORMAL, false);
            case "alarmvideolist": return videoList(EVENT, true);
            case "backcommonvideolist": return videoList(BACK, false);
            case "alarmimagelist": return "{\"jpgfolder\":" + q(PHOTO) + ",\"jpgdata\":" + array(names(PHOTO)) + "}";
            case "gpsdatalist": return "{\"gpsfolder\":" + q(GPS) + ",\"gpsdata\":" + array(names(GPS)) + "}";
            case "getrecordmodesupportlist":
                return Arrays.stream(RECORD_MODES).map(m -> String.format(
                        "{\"id\":%d,\"width\":%d,\"height\":%d,\"framerate\":%d,\"bitrate\":%d}", m[0], m[1], m[2], m[3], m[4]))
                        .collect(Collectors.joining(",", "{\"recordmodesupportlist\":[", "]}"));
            case "setwifipasswd":
                String password = query.get("passwd");
                if (password == null || password.length() < 8) {
                    return "ERROR";
                }
                wifiPassword = password;
                System.out.println("recorder: wifi password set to " + password);
                return "OK";
            default: return null;
        }
    }

    private String videoList(String folder, boolean alarm) {
        return names(folder).stream().map(name -> "{\"filename\":" + q(name) + ",\"title\":" + q(thumbName(name))
                        + ",\"size\":" + new File(dir(folder), name).length()
                        + (alarm ? ",\"trigger\":" + q(trigger(name)) : "") + "}")
                .collect(Collectors.joining(",", "{\"titlefolder\":" + q(THUMB) + ",\"thumbfolder\":" + q(THUMB)
                        + ",\"mp4folder\":" + q(folder) + ",\"mp4data\":[", "]}"));
    }

    private static String trigger(String name) {
        int dot = name.lastIndexOf('.');
        char c = dot > 0 ? name.charAt(dot - 1) : '0';
        return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "G";
    }

    /** GET /<folder>/<name>, with "Range: bytes=N-" for a resumed download. */
    private void serveFile(HttpExchange ex, String[] parts) throws IOException {
        File file = parts.length == 3 && FOLDERS.contains(parts[1]) && !parts[2].startsWith(".")
                ? new File(dir(parts[1]), parts[2]) : null;
        if (file == null || !file.isFile()) {
            respond(ex, 404, "text/plain", "not found");
            return;
        }
        long length = file.length(), from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
            if (from >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        String upper = file.getName().toUpperCase();
        ex.getResponseHeaders().set("Content-Type", upper.endsWith(".MP4") ? "video/mp4"
                : upper.endsWith(".JPG") ? "image/jpeg" : "application/octet-stream");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
        try (InputStream in = new FileInputStream(file)) {
            in.skipNBytes(from);
            in.transferTo(ex.getResponseBody());
        }
    }

    private static void respond(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- the card ----

    private File dir(String folder) {
        return new File(mediaDir, folder);
    }

    /** Files of a folder by name, without hidden or partly written (.tmp) ones. */
    private List<String> names(String folder) {
        File[] files = dir(folder).listFiles(f -> f.isFile() && !f.getName().startsWith(".") && !f.getName().endsWith(".tmp"));
        return files == null ? List.of() : Arrays.stream(files).map(File::getName).sorted().collect(Collectors.toList());
    }

    private long size(String folder) {
        File[] files = dir(folder).listFiles(File::isFile);
        return files == null ? 0 : Arrays.stream(files).mapToLong(File::length).sum();
    }

    private long used() {
        return FOLDERS.stream().mapToLong(this::size).sum();
    }

    private static String thumbName(String video) {
        int dot = video.lastIndexOf('.');
        return (dot > 0 ? video.substring(0, dot) : video) + ".JPG";
    }

    /** Deletes one file of a folder, and a video's thumbnail with it; false when there is no such file. */
    private boolean delete(String folder, String name) {
        File file = new File(dir(folder), name);
        if (name.contains("/") || name.contains("\\") || !file.isFile()) {
            return false;
        }
        if (folder.equals(NORMAL) || folder.equals(EVENT) || folder.equals(BACK)) {
            new File(dir(THUMB), thumbName(name)).delete();
        }
        return file.delete();
    }

    private boolean deleteAll(String folder) {
        File[] files = dir(folder).listFiles(File::isFile);
        return files == null || Arrays.stream(files).map(f -> delete(folder, f.getName())).reduce(true, Boolean::logicalAnd);
    }

    // ---- helpers ----

    private static ServerSocket listen(InetAddress address, int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        return server;
    }

    private static Thread daemon(Thread t) {
        t.setDaemon(true);
        return t;
    }

    private static Thread thread(String name, Runnable body) {
        Thread t = daemon(new Thread(body, name));
        t.start();
        return t;
    }

    private static void close(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
        }
    }

    private static String text(byte[] p) {
        return new String(p, StandardCharsets.UTF_8);
    }

    /** Payload for the log: as text when it is printable, else its first 32 bytes in hex. */
    private static String describe(byte[] p) {
        String text = text(p);
        if (p.length > 0 && text.chars().allMatch(c -> c >= 0x20 && c != 0x7F && c != 0xFFFD)) {
            return "\"" + text + "\"";
        }
        String hex = HexFormat.of().formatHex(p, 0, Math.min(p.length, 32));
        return p.length > 32 ? hex + "... (" + p.length + " bytes)" : hex;
    }

    /** A zero-padded text field of the firmware header. */
    private static String field(byte[] b, int from, int max) {
        return new String(b, from, max, StandardCharsets.UTF_8).split("\0", 2)[0];
    }

    private static int unsignedSum(byte[] b, int to) {
        return IntStream.range(0, to).map(i -> b[i] & 0xFF).sum();
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String array(List<String> names) {
        return names.stream().map(Recorder::q).collect(Collectors.joining(",", "[", "]"));
    }
}
