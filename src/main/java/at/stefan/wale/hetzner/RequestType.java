package at.stefan.wale.hetzner;

public enum RequestType {
  GET, POST, PUT, PATCH, DELETE
}
