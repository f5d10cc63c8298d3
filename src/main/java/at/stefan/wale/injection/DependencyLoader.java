package at.stefan.wale.injection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DependencyLoader {

  private final List<Dependency> dependencies = new CopyOnWriteArrayList<>();
  private final String dependencyFolder;
  private final Set<Path> paths = new HashSet<>();

  public DependencyLoader(String dependencyFolder) {
    this.dependencyFolder = dependencyFolder;
  }

  public void loadFromStream(InputStream inputStream) {
    new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))
        .lines()
        .forEach(this::add);
  }

  public void loadFromFolder() {
    File dependencyFolder = new File(this.dependencyFolder);
    File[] files = dependencyFolder.listFiles();

    if (files != null) {
      for (File file : files) {
        this.paths.add(file.toPath());
      }
    }
  }

  public void add(String url) {
    this.dependencies.add(new Dependency(url));
  }

  public void download() {
    File dependencyFolder = new File(this.dependencyFolder);
    if (!dependencyFolder.exists()) {
      dependencyFolder.mkdirs();
    }

    this.dependencies.forEach(
        dependency -> {
          File dependencyFile =
              new File(dependencyFolder.getPath(), dependency.getFileName());

          this.paths.add(dependencyFile.toPath());

          if (!dependencyFile.exists()) {
            try {
              HttpClient httpClient = HttpClient.newBuilder().build();
              String url = dependency.getUrl();

              HttpRequest httpRequest = HttpRequest.newBuilder().uri(new URL(url).toURI()).GET().build();

              HttpResponse<byte[]> response = httpClient.send(httpRequest, HttpResponse.BodyHandlers.ofByteArray());
              if (response.statusCode() != 200) throw new IOException("Could not download %s: status %s".formatted(url, response.statusCode()));
              byte[] responseBody = response.body();

              try (FileOutputStream fileOutputStream = new FileOutputStream(dependencyFile)) {
                fileOutputStream.write(responseBody);
              }
            } catch (Throwable t) {
              this.paths.remove(dependencyFile.toPath());
              t.printStackTrace();
            }
          }
        });
  }

  public String getDependencyFolder() {
    return dependencyFolder;
  }

  public Set<Path> getPaths() {
    return paths;
  }
}
