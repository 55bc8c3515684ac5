package e.a.i;

import android.os.Handler;
import android.os.Looper;

import e.a.f.c.f.d_2;
import e.a.f.c.i.a;
import e.a.f.c.i.e_2;
import e.a.l.l.b;
import e.a.l.n.i_2;
import e.a.l.n.o;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VPN backend: the login, and the countries from a text file on this machine
 * named by the system property "vpn.servers", one country a line as its code and server count.
 */
public class VpnBackend {

    /**
     * Answers on the main looper after the caller goes on, as the SDK does.
     */
    public void b(b<Boolean> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.b(p6.loggedIn));
    }

    public void c(b<a> callback) {
        if (!p6.loggedIn) {
            callback.a(new o("Not logged in"));
            return;
        }
        List<d_2> countries;
        try {
            countries = countries();
        } catch (i_2 e) {
            callback.a(e);
            return;
        }
        callback.b(new a(countries));
    }

    public void e(e.a.f.c.d.a method, b<e_2> callback) {
        p6.loggedIn = true;
        callback.b(new e_2());
    }

    /**
     * An unreadable file is a network failure, as an unreachable backend would be.
     */
    static List<d_2> countries() throws i_2 {
        List<d_2> countries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(System.getProperty("vpn.servers", "stubs/servers.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 2) {
                    countries.add(new d_2(fields[0], Integer.parseInt(fields[1])));
                }
            }
        } catch (IOException e) {
            throw new i_2("Cannot load the countries: " + e.getMessage());
        }
        return countries;
    }
}
