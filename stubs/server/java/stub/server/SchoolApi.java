// Part of the school-server stand-in (see SchoolServer): a small working replacement for the
// school's server that the app is a client of, not the real one.
package stub.server;

import static stub.server.Store.flag;
import static stub.server.Store.num;
import static stub.server.Store.obj;
import static stub.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import stub.server.Api.Call;
import stub.server.Api.Refusal;

/**
 * Sign-in, dashboard and device methods, transport, timetable, classes, students and results.
 */
final class SchoolApi {
    private SchoolApi() {
    }

    static void register(Map<String, Api.Method> m) {
        m.put("login", SchoolApi::login);
        m.put("getDashboardInfo", SchoolApi::getDashboardInfo);
        m.put("updateFcmToken", SchoolApi::updateFcmToken);
        m.put("logout", SchoolApi::logout);
        m.put("scanQrCode", SchoolApi::scanQrCode);
        m.put("getFileUrl", SchoolApi::getFileUrl);
        m.put("getTripStatus", c -> {
            c.dbCon();
            return Api.ok("Trip status.", "PickTripId", runningTrip(c, "PickRouteId"), "DropTripId", runningTrip(c, "DropRouteId"));
        });
        m.put("getRouteLocations", c -> locations(c, false));
        m.put("getLatestLocation", c -> locations(c, true));
        m.put("getTimeTable", SchoolApi::getTimeTable);
        m.put("getStudentTimeTable", c -> {
            c.dbCon();
            if (c.has("StudentId")) {
                c.store.student(c.number("StudentId"));
            }
            return timetable(c, c.number("ClassId"), 0);
        });
        m.put("getFreeTeachers", SchoolApi::getFreeTeachers);
        m.put("getClassList", SchoolApi::getClassList);
        m.put("fetchStudents", SchoolApi::fetchStudents);
        m.put("getStudentList", SchoolApi::getStudentList);
        m.put("getClassResults", c -> classResults(c, "Tests"));
        m.put("getTermClassResults", c -> classResults(c, "Terms"));
        m.put("getTestList", c -> testList(c, "Tests"));
        m.put("getTermTestList", c -> testList(c, "Terms"));
    }

    // ---- sign-in, dashboard, device

    static JsonObject login(Call c) {
        Store s = c.store;
        String name = c.text("UserName").trim();
        String password = c.text("Password");
        String device = c.text("DeviceId");
        JsonObject u = s.all("Users").stream().filter(o -> str(o, "UserName").equalsIgnoreCase(name)).findFirst().orElse(null);
        if (u == null || !str(u, "Password").equals(password)) {
            return Api.reply("Failed", "Invalid user name or password.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(token, u);
        u.addProperty("DeviceId", device);

        int type = num(u, "UserType");
        List<JsonObject> kids = kids(s, u);
        JsonObject first = kids.isEmpty() ? null : kids.get(0);
        JsonObject teacher = type == 3 ? s.teacher(num(u, "TeacherId")) : null;
        int classTeacherOf = teacher == null ? 0 : num(teacher, "ClassTeacherOf");
        JsonObject school = s.school;
        String code = str(school, "Code");
        JsonArray students = new JsonArray();
        JsonArray schools = new JsonArray();
        for (JsonObject kid : kids) {
            students.add(obj("dbcon", str(school, "DbCon"), "StudentId", num(kid, "StudentId"), "SchoolCode", code,
                    "ClassId", num(kid, "ClassId"), "PickBusId", busOfRoute(s, num(kid, "PickRouteId")),
                    "DropBusId", busOfRoute(s, num(kid, "DropRouteId"))));
            schools.add(obj("StudentId", num(kid, "StudentId"), "Code", code));
        }
        if (kids.isEmpty()) {
            schools.add(obj("StudentId", 0, "Code", code));
        }
        if (u.has("OtherSchools")) {
            schools.addAll(u.getAsJsonArray("OtherSchools"));
        }
        JsonObject r = Api.ok("Login successful.", "Token", token, "UserType", type,
                "UserTypeName", str(u, "UserTypeName"), "UserId", str(u, "UserId"),
                "StudentId", first == null ? "" : str(first, "StudentId"),
                "ParentId", str(u, "ParentId"), "TeacherId", str(u, "TeacherId"),
                "ClassId", first != null ? str(first, "ClassId") : classTeacherOf > 0 ? String.valueOf(classTeacherOf) : "",
                "SchoolCode", code, "SchoolId", str(school, "SchoolId"), "DbCon", str(school, "DbCon"),
                "BaseUrl", s.schoolUrl,
                "PickRouteId", first == null ? "" : str(first, "PickRouteId"),
                "DropRouteId", first == null ? "" : str(first, "DropRouteId"),
                "IsClassTeacher", classTeacherOf > 0, "CanApproveWork", flag(u, "CanApproveWork"),
                "IsCurrentSession", inSession(s, LocalDate.now()),
                "TestDbHost", teacher == null ? "" : s.schoolUrl,
                "TestDbPath", teacher == null ? "" : "AboutSchool",
                "TestDbName", teacher == null ? "" : code + ".html",
                "StudentsJson", students, "SchoolsJson", schools);
        for (String key : new String[]{"IsMultiSchool", "IsAppointmentEnabled", "IsWebPortalEnabled", "IsLeaveEnabled",
                "HasCommentPermissionSetting", "CanComment"}) {
            r.addProperty(key, flag(school, key) || flag(u, key));
        }
        return r;
    }

    /**
     * ID: -2 blocked (the school or the user "Blocked"), 0 closed (school "Closed"), -1 update
     * needed (Ver below the school's "MinVersion"), else 1.
     */
    static JsonObject getDashboardInfo(Call c) {
        Store s = c.store;
        JsonObject school = s.school;
        c.dbCon();
        int version = c.number("Ver");
        c.text("Entity");
        c.text("EntityId");
        if (c.has("Username") && !(c.text("Username").equalsIgnoreCase(str(c.user, "UserName"))
                && c.text("Pwd").equals(str(c.user, "Password")))) {
            throw new Refusal("Invalid user name or password.");
        }
        int id = flag(school, "Blocked") || flag(c.user, "Blocked") ? -2 : flag(school, "Closed") ? 0
                : version < num(school, "MinVersion") ? -1 : 1;
        String message = str(school, id == -2 ? "BlockMessage" : id == 0 ? "ClosedMessage" : id == -1 ? "UpdateMessage" : "SyncMessage");
        int type = c.userType();
        JsonObject teacher = type == 3 ? s.teacher(num(c.user, "TeacherId")) : null;
        String inbox = Store.inbox(c.user);
        long unread = s.all("Notifications").stream().filter(n -> str(n, "To").equals(inbox) && !flag(n, "Read")).count();

        JsonObject info = new JsonObject();
        JsonObject startup = new JsonObject();
        for (String key : new String[]{"DbCon", "Name", "IsFee", "IsEasyFee", "IsPrincipalNote", "IsExtAttendance", "CanStudentEditPic"}) {
            info.add(key, school.get(key));
        }
        for (String key : new String[]{"IsAppointmentEnabled", "IsWebPortalEnabled", "IsLeaveEnabled", "HasCommentPermissionSetting", "CanComment"}) {
            startup.add(key, school.get(key));
        }
        startup.addProperty("SessionStartDate", Store.format(Store.at(school, "SessionStartAt"), Store.DATE));
        startup.addProperty("SessionEndDate", Store.format(Store.at(school, "SessionEndAt"), Store.DATE));
        JsonArray schoolInfo = new JsonArray();
        schoolInfo.add(info);

        JsonObject extra = new JsonObject();
        if (type == 2 || type == 5) {
            List<JsonObject> kids = kids(s, c.user);
            String wanted = c.text("StudentId", kids.isEmpty() ? "" : str(kids.get(0), "StudentId"));
            JsonObject kid = kids.stream().filter(k -> str(k, "StudentId").equals(wanted)).findFirst()
                    .orElseThrow(() -> new Refusal("Student not found."));
            extra = obj("PaymentLink", str(school, "PaymentLink"), "EnId", "EN" + str(kid, "StudentId"),
                    "AttendanceStatus", kid.get("Attendance"), "ClassName", s.className(num(kid, "ClassId")),
                    "ClassId", num(kid, "ClassId"), "AdmNo", str(kid, "AdmNo"));
        } else if (teacher != null) {
            int classId = num(teacher, "ClassTeacherOf");
            extra = obj("EnId", "EN" + str(teacher, "TeacherId"), "Name", str(teacher, "Name"), "Pic", str(teacher, "Photo"),
                    "ContactNo", str(teacher, "ContactNo"), "ClassName", classId > 0 ? s.className(classId) : null);
        }
        return Api.ok(message, "ID", id, "IsCord", teacher != null && teacher.getAsJsonArray("CoordinatorOf").size() > 0,
                "NotificationCount", unread, "SchoolInfoObj", schoolInfo, "ExtraInfoObj", extra, "StartupInfo", startup);
    }

    static JsonObject updateFcmToken(Call c) {
        c.dbCons();
        c.text("Id");
        c.number("UserTypeId");
        String fresh = c.text("NewFCMToken");
        JsonArray tokens = fcmTokens(c.user);
        tokens.remove(new JsonPrimitive(c.text("OldFCMToken", "")));
        if (!fresh.isEmpty() && !tokens.contains(new JsonPrimitive(fresh))) {
            tokens.add(fresh);
        }
        return Api.ok("FCM token saved.");
    }

    /** Forgets the device's FCM token and ends the session: the token is refused afterwards. */
    static JsonObject logout(Call c) {
        c.dbCons();
        c.text("UserId");
        c.number("UserTypeId");
        fcmTokens(c.user).remove(new JsonPrimitive(c.text("FCMToken", "")));
        c.store.sessions.remove(c.token);
        return Api.ok("Logout Successfully");
    }

    /** Accepts each web-portal code ("<school code>:<session>") once. */
    static JsonObject scanQrCode(Call c) {
        Store s = c.store;
        c.dbCon();
        String code = c.text("QRCode").trim();
        String prefix = str(s.school, "Code") + ":";
        if (!code.startsWith(prefix) || code.length() == prefix.length()) {
            throw new Refusal("This QR code is not from the school's web portal.");
        }
        if (!s.data.has("PortalLogins")) {
            s.data.add("PortalLogins", new JsonArray());
        }
        if (s.find("PortalLogins", "Code", code) != null) {
            throw new Refusal("This QR code has already been used.");
        }
        s.add("PortalLogins", obj("Code", code, "UserId", c.userId(), "At", Store.now()));
        return Api.ok("QR code scanned successfully.");
    }

    /** The address of an audio attachment, in Message. */
    static JsonObject getFileUrl(Call c) {
        String code = c.text("SchoolCode");
        String file = c.text("FileName");
        if (!code.equals(str(c.store.school, "Code"))) {
            throw new Refusal("Unknown school code.");
        }
        return Api.ok(c.store.schoolUrl + "Audio/" + code + "/" + file.replace(" ", "%20"));
    }

    // ---- transport

    private static int runningTrip(Call c, String key) {
        int route = c.text(key).isBlank() ? 0 : c.number(key);
        return c.store.all("Trips").stream().filter(t -> num(t, "RouteId") == route && flag(t, "Running"))
                .mapToInt(t -> num(t, "TripId")).findFirst().orElse(0);
    }

    /**
     * A trip's location log after ServerDateTime ("" = all): oldest first, or only the newest
     * entry (an empty Location when there is none).
     */
    static JsonObject locations(Call c, boolean latestOnly) {
        Store s = c.store;
        c.dbCon();
        JsonObject trip = s.need("Trips", "TripId", c.number("TripId"), "Trip");
        String since = c.text("ServerDateTime", "");
        LocalDateTime after = since.isEmpty() ? LocalDateTime.MIN : Store.parseTime(since, "ServerDateTime");
        List<JsonObject> log = new ArrayList<>();
        trip.getAsJsonArray("Log").forEach(e -> log.add(e.getAsJsonObject()));
        log.removeIf(o -> !Store.at(o, "At").isAfter(after));
        log.sort((a, b) -> Store.at(a, "At").compareTo(Store.at(b, "At")));
        if (latestOnly && log.size() > 1) {
            log.subList(0, log.size() - 1).clear();
        }
        JsonArray out = new JsonArray();
        log.forEach(o -> out.add(obj("Location", str(o, "Loc"), "DateTimeAtDt", Store.format(Store.at(o, "At"), Store.STAMP))));
        if (latestOnly && out.size() == 0) {
            out.add(obj("Location", "", "DateTimeAtDt", ""));
        }
        JsonObject route = s.need("Routes", "RouteId", num(trip, "RouteId"), "Route");
        JsonObject bus = s.need("Buses", "BusId", num(route, "BusId"), "Bus");
        return Api.ok(log.isEmpty() ? "No data found." : "Locations.", "TimeStamp",
                Store.format(LocalDateTime.now(), Store.DATE_TIME), "LocationLog", out, "VehicleData", obj("RegNo", str(bus, "RegNo")));
    }

    // ---- timetable

    /** By ClassId when given, else by TeacherId. */
    static JsonObject getTimeTable(Call c) {
        c.dbCon();
        if (c.has("ClassId")) {
            return timetable(c, c.number("ClassId"), 0);
        }
        int teacherId = c.number("TeacherId");
        if (c.store.teacher(teacherId) == null) {
            throw new Refusal("Teacher not found.");
        }
        return timetable(c, 0, teacherId);
    }

    /** The week's periods (Monday to Sunday) of one class (classId > 0) or of one teacher. */
    private static JsonObject timetable(Call c, int classId, int teacherId) {
        Store s = c.store;
        if (classId > 0 && s.klass(classId) == null) {
            throw new Refusal("Class not found.");
        }
        JsonArray out = new JsonArray();
        JsonArray periods = s.data.getAsJsonArray("Periods");
        for (DayOfWeek day : DayOfWeek.values()) {
            for (JsonObject[] slot : slots(s, day)) {
                JsonObject tc = slot[1];
                int cls = num(tc, "ClassId");
                if ((classId > 0 && cls != classId) || (teacherId > 0 && num(tc, "TeacherId") != teacherId)) {
                    continue;
                }
                JsonObject teacher = s.teacher(num(tc, "TeacherId"));
                int period = num(slot[0], "PeriodNo");
                out.add(obj("Day", day.getDisplayName(TextStyle.FULL, Locale.ENGLISH), "PeriodNo", period,
                        "PeriodTime", periods.get(period - 1).getAsString(), "TeacherClassId", num(tc, "Id"),
                        "ClassId", cls, "ClassName", s.className(cls), "SubjectId", num(tc, "SubjectId"),
                        "SubjectName", s.subjectName(num(tc, "SubjectId")), "TeacherId", num(teacher, "TeacherId"),
                        "TeacherName", str(teacher, "Name"), "UserTeacherId", num(teacher, "UserId"),
                        "IsClassTeacher", num(teacher, "ClassTeacherOf") == cls, "IsSeniorPost", flag(teacher, "SeniorPost")));
            }
        }
        return Api.ok(out.size() == 0 ? "Time table not found." : "Time table.", "TimeTableData", out);
    }

    /** The taught periods of a weekday over all classes: {period {PeriodNo}, teacher class}. */
    private static List<JsonObject[]> slots(Store s, DayOfWeek day) {
        List<JsonObject[]> out = new ArrayList<>();
        JsonObject grid = s.data.getAsJsonObject("Timetable");
        String dayName = day.getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        for (String classKey : grid.keySet()) {
            JsonArray row = grid.getAsJsonObject(classKey).getAsJsonArray(dayName);
            for (int p = 0; row != null && p < row.size(); p++) {
                JsonObject tc = s.find("TeacherClasses", "Id", row.get(p).getAsInt());
                if (tc != null) {
                    out.add(new JsonObject[]{obj("PeriodNo", p + 1), tc});
                }
            }
        }
        return out;
    }

    /** Teachers with free periods on a weekday (Id 1 Monday ... 7 Sunday; 0 gives none). */
    static JsonObject getFreeTeachers(Call c) {
        Store s = c.store;
        c.dbCon();
        int day = c.number("Id");
        if (day < 0 || day > 7) {
            throw new Refusal("Id must be a weekday from 1 (Monday) to 7 (Sunday).");
        }
        JsonArray out = new JsonArray();
        for (JsonObject teacher : day == 0 ? new ArrayList<JsonObject>() : s.all("Teachers")) {
            TreeSet<Integer> free = new TreeSet<>();
            for (int p = 1; p <= s.data.getAsJsonArray("Periods").size(); p++) {
                free.add(p);
            }
            for (JsonObject[] slot : slots(s, DayOfWeek.of(day))) {
                if (num(slot[1], "TeacherId") == num(teacher, "TeacherId")) {
                    free.remove(num(slot[0], "PeriodNo"));
                }
            }
            if (!free.isEmpty()) {
                out.add(obj("TeacherName", str(teacher, "Name"), "FreePeriods", free.toString().replaceAll("[\\[\\]]", "")));
            }
        }
        return Api.ok("Free teachers.", "FreeTeachersInfo", out);
    }

    // ---- classes and students

    /** Id -1: every class; a teacher's user id: the classes that teacher coordinates. */
    static JsonObject getClassList(Call c) {
        Store s = c.store;
        c.dbCon();
        String id = c.text("Id");
        List<JsonElement> only = null;
        if (!id.equals("-1")) {
            JsonObject user = s.user(id);
            JsonObject teacher = user == null || num(user, "UserType") != 3 ? null : s.teacher(num(user, "TeacherId"));
            if (teacher == null) {
                throw new Refusal("Teacher not found.");
            }
            only = new ArrayList<>();
            teacher.getAsJsonArray("CoordinatorOf").forEach(only::add);
        }
        JsonArray out = new JsonArray();
        for (JsonObject k : s.all("Classes")) {
            if (only == null || only.contains(k.get("ClassId"))) {
                out.add(obj("ClassId", num(k, "ClassId"), "ClassName", str(k, "ClassName")));
            }
        }
        return Api.ok("Classes.", "Classes", out);
    }

    /** A class's students by roll number, or by name with SortBy "Name". */
    static JsonObject fetchStudents(Call c) {
        c.dbCon();
        c.number("SubjectId", -1);
        List<JsonObject> list = students(c, c.number("ClassId"), null);
        if (c.text("SortBy", "RollNo").equalsIgnoreCase("Name")) {
            list.sort((a, b) -> str(a, "Name").compareToIgnoreCase(str(b, "Name")));
        }
        return Api.ok(list.isEmpty() ? "Students not found." : "Students.", "Students", Api.array(list));
    }

    /** A class's students with the number of warning (W) or appreciation (A) cards each has. */
    static JsonObject getStudentList(Call c) {
        c.dbCon();
        c.text("Id");
        c.number("SubjectId");
        String type = c.text("CardType");
        if (!type.equalsIgnoreCase("W") && !type.equalsIgnoreCase("A")) {
            throw new Refusal("CardType must be W or A.");
        }
        List<JsonObject> list = students(c, c.number("ClassId"), type);
        return Api.ok(list.isEmpty() ? "Students not found." : "Students.", "Students", Api.array(list));
    }

    private static List<JsonObject> students(Call c, int classId, String cardType) {
        Store s = c.store;
        if (s.klass(classId) == null) {
            throw new Refusal("Class not found.");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : s.classStudents(classId)) {
            JsonObject o = obj("StudentId", num(st, "StudentId"), "Name", str(st, "Name"), "RollNo", num(st, "RollNo"),
                    "Photo", str(st, "Photo"), "ParentId", str(st, "ParentId"), "AdmissionCode", str(st, "AdmNo"),
                    "ContactNo", str(st, "ContactNo"));
            if (cardType != null) {
                o.addProperty("CardCount", s.all("Cards").stream().filter(k -> num(k, "StudentId") == num(st, "StudentId")
                        && str(k, "Type").equalsIgnoreCase(cardType)).count());
            }
            out.add(o);
        }
        return out;
    }

    // ---- results

    /** Every test (or term) of a class, of one subject unless SubjectId is empty or -1, with marks. */
    static JsonObject classResults(Call c, String list) {
        Store s = c.store;
        c.dbCon();
        int classId = c.number("ClassId");
        if (s.klass(classId) == null) {
            throw new Refusal("Class not found.");
        }
        JsonArray out = new JsonArray();
        for (JsonObject test : tests(s, list, classId, c.number("SubjectId", -1))) {
            JsonArray results = new JsonArray();
            for (JsonObject st : s.classStudents(classId)) {
                JsonElement marks = test.getAsJsonObject("Marks").get(str(st, "StudentId"));
                if (marks != null) {
                    results.add(obj("StudentId", num(st, "StudentId"), "Name", str(st, "Name"), "RollNo", num(st, "RollNo"), "Marks", marks));
                }
            }
            JsonObject o = testHead(s, test);
            o.add("Results", results);
            out.add(o);
        }
        return Api.ok(out.size() == 0 ? "Results not found." : "Results.", "ClassResults", out);
    }

    /** One student's tests (or terms), of one subject unless SubjectId is empty or -1. */
    static JsonObject testList(Call c, String list) {
        Store s = c.store;
        c.dbCon();
        JsonObject student = s.student(c.number("StudentId"));
        if (c.text("Entity", "").equalsIgnoreCase("PARENT") && !str(student, "ParentId").equals(c.text("EntityId", ""))) {
            throw new Refusal("Student not found.");
        }
        JsonArray out = new JsonArray();
        for (JsonObject test : tests(s, list, num(student, "ClassId"), c.number("SubjectId", -1))) {
            JsonElement marks = test.getAsJsonObject("Marks").get(str(student, "StudentId"));
            if (marks != null) {
                JsonObject o = testHead(s, test);
                o.add("Marks", marks);
                out.add(o);
            }
        }
        return Api.ok(out.size() == 0 ? "Results not found." : "Results.", "ListOfAllTest", out);
    }

    private static List<JsonObject> tests(Store s, String list, int classId, int subjectId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.all(list)) {
            if (num(t, "ClassId") == classId && (subjectId <= 0 || num(t, "SubjectId") == subjectId)) {
                out.add(t);
            }
        }
        out.sort((a, b) -> Store.at(a, "At").compareTo(Store.at(b, "At")));
        return out;
    }

    private static JsonObject testHead(Store s, JsonObject test) {
        JsonObject marks = test.getAsJsonObject("Marks");
        double sum = 0;
        double best = 0;
        for (String key : marks.keySet()) {
            sum += marks.get(key).getAsDouble();
            best = Math.max(best, marks.get(key).getAsDouble());
        }
        return obj("TestId", num(test, "Id"), "TestName", str(test, "Name"), "SubjectId", num(test, "SubjectId"),
                "SubjectName", s.subjectName(num(test, "SubjectId")), "TestDate", Store.format(Store.at(test, "At"), Store.DATE),
                "MaxMarks", num(test, "Max"), "AverageMarks", marks.size() == 0 ? 0 : Math.round(sum * 10 / marks.size()) / 10.0,
                "HighestMarks", best);
    }

    // ---- helpers

    /** The pupils a user signs in for: a parent's children, or the student themself. */
    static List<JsonObject> kids(Store s, JsonObject user) {
        int type = num(user, "UserType");
        List<JsonObject> out = type == 2 ? s.children(str(user, "ParentId")) : new ArrayList<>();
        if (type == 5) {
            out.add(s.student(num(user, "StudentId")));
        }
        return out;
    }

    static boolean inSession(Store s, LocalDate day) {
        return !day.isBefore(Store.at(s.school, "SessionStartAt").toLocalDate())
                && !day.isAfter(Store.at(s.school, "SessionEndAt").toLocalDate());
    }

    private static int busOfRoute(Store s, int routeId) {
        JsonObject route = s.find("Routes", "RouteId", routeId);
        return route == null ? 0 : num(route, "BusId");
    }

    private static JsonArray fcmTokens(JsonObject user) {
        if (!user.has("FcmTokens")) {
            user.add("FcmTokens", new JsonArray());
        }
        return user.getAsJsonArray("FcmTokens");
    }
}
