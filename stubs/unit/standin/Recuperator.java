package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the ventilation unit and its Wi-Fi dongle (JDK only), for running and testing the
 * app on a machine without the device. It answers HTTP "GET /cmd?..." on port 80 and takes text
 * datagrams on UDP port 9000 of one host, keeps the unit's state (registers, coils, away period,
 * the 28 schedule slots, error registers, readings), changes it with every command and reports
 * it in every read. It prints each request and datagram.
 *
 * Run: java stubs/unit/standin/Recuperator.java [host=127.0.0.1] [temperature=215] [humidity=456]
 *      [supplyHours=1200] [exhaustHours=1300] [season=1] [schedule=1] [frost=0] [defrost=0]
 *      [errors=0,0,0,0]
 */
public class Recuperator {

    /** Where each register set by "srN=" shows in the GA reply of dongle version 0.3. */
    private static final Map<Integer, Integer> REGISTER_FIELDS = new HashMap<>();
    /** Names of the starting-state settings and their GA fields. */
    private static final Map<String, Integer> SETTINGS = new HashMap<>();

    static {
        int[][] registers = {{0, 0}, {1, 1}, {2, 2}, {9, 3}, {10, 4}, {11, 5}, {12, 6}, {13, 7}, {14, 8},
                {28, 9}, {29, 10}, {30, 11}, {45, 15}, {46, 16}, {48, 17}, {49, 18}, {50, 19}, {51, 20},
                {52, 21}, {53, 22}};
        for (int[] register : registers) {
            REGISTER_FIELDS.put(register[0], register[1]);
        }
        SETTINGS.put("frost", 24);
        SETTINGS.put("defrost", 25);
        SETTINGS.put("season", 27);
        SETTINGS.put("temperature", 32);
        SETTINGS.put("humidity", 33);
        SETTINGS.put("supplyHours", 34);
        SETTINGS.put("exhaustHours", 35);
        SETTINGS.put("schedule", 37);
    }

    private final long[] fields = {1, 50, 21, 55, 55, 1, 85, 15, 30, 20, 70, 45, 4000, 3000, 2500, 0, 0,
            45, 80, 3, 60, 15, 10, 0, 0, 0, 0, 1, 0, 1, 0, 0, 215, 456, 1200, 1300, 129, 1};
    private final Map<Integer, Integer> coils = new HashMap<>();
    private final String[] slots = new String[28];
    private long[] errors = {0, 0, 0, 0};
    private String away = "0,21,30";
    private boolean slotsSaved;
    private boolean wifiReset;
    private int restarts;
    private final List<String> received = new ArrayList<>();
    private final String host;
    private HttpServer http;
    private DatagramSocket udp;

    public Recuperator(String... settings) {
        String where = "127.0.0.1";
        String[] times = {"06:00", "09:00", "17:00", "22:00"};
        int[] flows = {60, 40, 60, 30};
        for (int i = 0; i < 28; i++) {
            slots[i] = times[i % 4] + ",21," + flows[i % 4] + ",1";
        }
        coils.put(92, 0);
        for (String setting : settings) {
            String name = setting.substring(0, setting.indexOf('='));
            String value = setting.substring(setting.indexOf('=') + 1);
            if (name.equals("host")) {
                where = value;
            } else if (name.equals("errors")) {
                String[] registers = value.split(",");
                errors = new long[registers.length];
                for (int i = 0; i < registers.length; i++) {
                    errors[i] = Long.parseLong(registers[i]);
                }
            } else if (SETTINGS.containsKey(name)) {
                fields[SETTINGS.get(name)] = Long.parseLong(value);
            } else {
                throw new IllegalArgumentException("Unknown setting " + setting);
            }
        }
        host = where;
    }

    public static void main(String[] args) throws IOException {
        Recuperator unit = new Recuperator(args);
        unit.start();
        System.out.println("Unit stand-in on " + unit.host + " (HTTP 80, UDP 9000)");
    }

    public void start() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", exchange -> {
            String command = exchange.getRequestURI().getQuery();
            byte[] body = reply(command == null ? "" : command).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Each request on its own (daemon) thread, so one slow reply holds up no other.
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "unit-http");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        udp = new DatagramSocket(new InetSocketAddress(address, 9000));
        Thread listener = new Thread(() -> {
            byte[] buffer = new byte[512];
            while (!udp.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    udp.receive(packet);
                } catch (IOException closed) {
                    return;
                }
                datagram(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            }
        }, "unit-udp");
        listener.setDaemon(true);
        listener.start();
    }

    public void stop() {
        http.stop(0);
        udp.close();
    }

    /** Answers one HTTP command (the text after "cmd?") and applies what it sets. */
    public synchronized String reply(String command) {
        log("HTTP " + command);
        String upper = command.toUpperCase();
        if (command.equals("ID")) {
            return "5C:CF:7F:A1:B2:C3,0.3";
        } else if (command.equals("GA")) {
            return join(fields, "\n");
        } else if (command.equals("GS")) {
            StringBuilder week = new StringBuilder();
            for (int i = 0; i < 28; i++) {
                week.append(i / 4 + 1).append(',').append(i % 4 + 1).append(',').append(slots[i]).append('\n');
            }
            return week.toString();
        } else if (command.equals("CC")) {
            return join(errors, ",");
        } else if (command.equals("away")) {
            return away;
        } else if (command.equals("time")) {
            return String.valueOf(System.currentTimeMillis() / 1000);
        } else if (upper.startsWith("GC")) {
            return coil(Integer.parseInt(command.substring(2))) + ".00";
        } else if (command.equals("GI53")) {
            return "2021.0";
        } else if (command.equals("GI54")) {
            return "5.0";
        } else if (command.equals("GI55")) {
            return "123.0";
        } else if (command.equals("GR98")) {
            return "12345.00";
        } else if (upper.startsWith("SR") && command.contains("=")) {
            register(command);
        } else if (upper.startsWith("SC") && command.contains("=")) {
            setCoil(Integer.parseInt(command.substring(2, command.indexOf('='))),
                    Integer.parseInt(command.substring(command.indexOf('=') + 1)));
        } else if (command.startsWith("away=")) {
            String[] period = command.substring(5).split(",");
            away = period[0] + "," + String.format("%02d", Integer.parseInt(period[1])) + "," + period[2];
        } else if (command.equals("automodeset=0")) {
            fields[37] = 0;
        } else if (command.equals("SLOTSSAVE")) {
            slotsSaved = true;
        } else if (command.equals("reset=1111")) {
            wifiReset = true;
        }
        return "OK";
    }

    private static String join(long[] values, String separator) {
        StringBuilder joined = new StringBuilder();
        for (long value : values) {
            joined.append(joined.length() == 0 ? "" : separator).append(value);
        }
        return joined.toString();
    }

    /** Takes one UDP datagram: a schedule slot "SS<day><slot>=..." or "sr13=" / "SR12=". */
    public synchronized void datagram(String payload) {
        log("UDP " + payload);
        if (payload.startsWith("SS")) {
            int day = payload.charAt(2) - '0';
            int slot = payload.charAt(3) - '0';
            String[] values = payload.substring(payload.indexOf('=') + 1).split(",", 2);
            String[] time = values[0].split(":");
            slots[(day - 1) * 4 + slot - 1] = String.format("%02d:%02d,%s",
                    Integer.parseInt(time[0]), Integer.parseInt(time[1]), values[1]);
        } else if (payload.toUpperCase().startsWith("SR")) {
            register(payload);
        }
    }

    private void register(String command) {
        int number = Integer.parseInt(command.substring(2, command.indexOf('=')));
        long value = Long.parseLong(command.substring(command.indexOf('=') + 1));
        Integer field = REGISTER_FIELDS.get(number);
        if (field != null) {
            fields[field] = value;
        }
    }

    public synchronized int coil(int number) {
        return number == 88 ? (int) fields[29] : coils.getOrDefault(number, 0);
    }

    private void setCoil(int number, int value) {
        coils.put(number, value);
        if (number == 69 && value == 1) {
            fields[34] = 0;
        } else if (number == 70 && value == 1) {
            fields[35] = 0;
        } else if (number == 71 && value == 1) {
            restarts++;
        } else if (number == 73 && value == 1) {
            fields[26] = 1;
        } else if (number == 74 && value == 1) {
            fields[26] = 0;
        } else if (number == 88) {
            fields[29] = value;
        }
    }

    private void log(String line) {
        received.add(line);
        System.out.println(line);
    }

    /** GA field index as the 0.3 layout reports it. */
    public synchronized long field(int index) {
        return fields[index];
    }

    public synchronized String away() {
        return away;
    }

    /** Slot row (day - 1) * 4 + slot - 1 as GS reports it, without its day and slot. */
    public synchronized String slot(int row) {
        return slots[row];
    }

    /** Every request and datagram received so far, as printed. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public synchronized boolean slotsSaved() {
        return slotsSaved;
    }

    public synchronized boolean wifiReset() {
        return wifiReset;
    }

    public synchronized int restarts() {
        return restarts;
    }
}
